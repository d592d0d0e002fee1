package com.syleno.enduser.ui.screens.features.trips.status

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A trip's status (the server's trip type) as the logbook screens show and pick it. */
@Parcelize
data class TripStatus(val id: Int, val name: String?) : Parcelable {

    /** The status as the entry screen shows it. */
    val displayText: String get() = name.orEmpty()
}
