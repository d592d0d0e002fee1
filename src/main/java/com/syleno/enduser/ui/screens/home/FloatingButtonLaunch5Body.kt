/*
 * Feeds each showVehicleFilter value to initFloatingButton7Collector, and collectLatest drops
 * unfinished handling when a newer value arrives.
 */
package com.syleno.enduser.ui.screens.home

import kotlinx.coroutines.flow.collectLatest

internal class FloatingButtonLaunch5Body(
    private val fragment: HomeFragment,
) {
    suspend fun run() {
        fragment.mHomeViewModel.showVehicleFilter.collectLatest(initFloatingButton7Collector(fragment))
    }
}
