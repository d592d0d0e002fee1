/*
 * Forwards each UI state change directly to onUiStateUpdate, with no filtering.
 */
package com.syleno.enduser.ui.screens.home

internal suspend fun HomeFragment.onUiStateChanged(state: UIState) {
    onUiStateUpdate(state)
}
