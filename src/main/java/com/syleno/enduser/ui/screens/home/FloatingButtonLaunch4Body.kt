/*
 * Feeds each tripBtnState value to initFloatingButton6Collector, and collectLatest cancels
 * unfinished handling when a newer value arrives.
 */
package com.syleno.enduser.ui.screens.home

import kotlinx.coroutines.flow.collectLatest

internal class FloatingButtonLaunch4Body(
    private val fragment: HomeFragment,
) {
    suspend fun run() {
        fragment.mHomeViewModel.dailyTrip.tripBtnState.collectLatest(initFloatingButton6Collector(fragment))
    }
}
