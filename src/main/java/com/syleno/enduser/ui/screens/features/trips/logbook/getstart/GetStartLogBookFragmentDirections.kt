package com.syleno.enduser.ui.screens.features.trips.logbook.getstart

import androidx.navigation.ActionOnlyNavDirections
import com.syleno.fleet.R

/** The moves from the logbook's entry screen: to the choice of the logbook's days, or to its download. */
object GetStartLogBookFragmentDirections {
    fun actionGetStartLogBookFragmentToTripSelectDate() =
        ActionOnlyNavDirections(R.id.action_getStartLogBookFragment_to_tripSelectDate)

    fun actionGetStartLogBookFragmentToDownloadLogBookFragment() =
        ActionOnlyNavDirections(R.id.action_getStartLogBookFragment_to_downloadLogBookFragment)
}
