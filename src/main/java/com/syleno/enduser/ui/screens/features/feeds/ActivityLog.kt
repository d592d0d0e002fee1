package com.syleno.enduser.ui.screens.features.feeds

/** An action the user took on the activity feed screen, of the given [type]. */
data class ActivityLog(val type: ActivityLogType)

/** The kinds of [ActivityLog]. */
sealed interface ActivityLogType

/** The user refreshed the feed. */
object RefreshFeed : ActivityLogType
