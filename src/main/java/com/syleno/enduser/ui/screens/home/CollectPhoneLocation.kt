package com.syleno.enduser.ui.screens.home

import kotlinx.coroutines.flow.collectLatest

/**
 * Collects phone location updates from the ViewModel and displays them on the map
 */
internal suspend fun HomeFragment.collectPhoneLocation() {
    // collectLatest cancels an unfinished display once a newer location arrives.
    mHomeViewModel.phoneLocation.collectLatest { location ->
        displayPhoneLocation(location)
    }
}
