/*
 * Pairs the latest speed and fuel indicator states and hands each pair to onIndicatorStates.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

suspend fun BottomMenuDetailsFragment.observeDataLaunchWithStartedCollect(scope: CoroutineScope) {
        // Nothing is emitted until both flows have emitted once; after that, a change in either
        // re-emits with the other's latest value.
        combine(viewModel.speedIndicatorState, viewModel.fuelIndicatorState, { speedType, fuelType -> speedType to fuelType }).collect(this::onIndicatorStates)
    }
