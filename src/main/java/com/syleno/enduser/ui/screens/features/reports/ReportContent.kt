package com.syleno.enduser.ui.screens.features.reports

/** One tab of the reports screen: a report for a vehicle over a period. */
sealed class ReportContent {

    /** The speeding report's rows for [vehicleId] from [start] to [end] (yyyy-MM-dd). */
    data class Speeding(val vehicleId: String, val start: String, val end: String) : ReportContent()

    /** The under-speeding report (its screen is still to be written). */
    object UnderSpeeding : ReportContent()
}
