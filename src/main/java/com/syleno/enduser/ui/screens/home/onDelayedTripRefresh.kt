/*
 * Re-renders the home screen from the view model's current state after a one-second pause, but
 * only when that state holds trip data.
 */
package com.syleno.enduser.ui.screens.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun HomeFragment.onDelayedTripRefresh(scope: CoroutineScope) {
    delay(1000)
    if (mHomeViewModel.uiState.value.fleetUnitOptions?.tripData != null) {
        onUiStateUpdate(mHomeViewModel.uiState.value)
    }

}
