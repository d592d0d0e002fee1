package com.syleno.enduser.ui.screens.home

import kotlinx.coroutines.flow.collectLatest

/**
 * Collects fleet-ready updates and delegates the concrete UI update
 * to [FleetReadyAction].
 */
class InitObserversFleetReadyCollector(
    private val activity: HomeActivity,
) {
    suspend fun collectFleetReady() {
        // collectLatest cancels an unfinished action when a newer value arrives, so only the
        // latest readiness is applied.
        activity.mHomeViewModel.isFleetReady.collectLatest { visible ->
            FleetReadyAction(activity).invoke(visible)
        }
    }
}
