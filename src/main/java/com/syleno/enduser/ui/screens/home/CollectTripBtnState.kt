/*
 * Collects mHomeViewModel._tripBtnState into a TripBtnStateCollector; collectLatest cancels
 * unfinished handling when a newer value arrives.
 */
package com.syleno.enduser.ui.screens.home

import kotlinx.coroutines.flow.collectLatest

suspend fun HomeFragment.collectTripBtnState() {
    mHomeViewModel._tripBtnState.collectLatest(TripBtnStateCollector(this@collectTripBtnState))
}
