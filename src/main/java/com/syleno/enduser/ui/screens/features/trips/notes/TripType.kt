package com.syleno.enduser.ui.screens.features.trips.notes

import android.os.Parcelable
import com.syleno.enduser.ui.screens.features.trips.status.TripStatus
import kotlinx.parcelize.Parcelize

/**
 * The trip whose logbook entry is edited, as a trip-list row gives it: the vehicle, the trip's start
 * and end as the server wrote them, and its status, title and notes so far.
 */
@Parcelize
data class TripType(
    val vehicleId: Long,
    val startTs: String,
    val endTs: String,
    val statusId: Int?,
    val statusName: String?,
    val title: String?,
    val notes: String?
) : Parcelable {

    /** The trip's own status; a trip without one has "no type", id 0. */
    fun status(): TripStatus = TripStatus(statusId ?: 0, statusName)
}
