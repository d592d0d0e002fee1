package com.syleno.enduser.ui.screens.features.feeds

/** The actions the activity feed screen logs with its analytics events. */
object AnalyticsParam {
    const val ACTIVE = "active"
    const val ARCHIVE = "archive"
    const val REFRESH = "refresh"
}
