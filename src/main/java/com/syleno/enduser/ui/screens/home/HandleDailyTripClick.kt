/*
 * Passes a click's event source to the daily-trip handler; any other action type throws
 * ClassCastException.
 */
package com.syleno.enduser.ui.screens.home

internal suspend fun handleDailyTripClick(fragment: HomeFragment, action: HomeViewModel.Action) {
    fragment.mHomeViewModel.dailyTrip.handleDailyTripClickAction((action as HomeViewModel.Action.ClickEvent).eventSource)
}
