package com.syleno.enduser.ui.screens.features.trips.notes

import com.syleno.enduser.ui.screens.features.trips.status.TripStatus
import dagger.hilt.android.scopes.ActivityRetainedScoped
import kotlinx.coroutines.flow.MutableStateFlow
import javax.inject.Inject

/**
 * The logbook entry being edited, one an activity, shared by the entry screen's and the status
 * picker's view models: the trip, and its status, title and notes as the user has set them.
 */
@ActivityRetainedScoped
class TripEntryDraft @Inject constructor() {
    var trip: TripType? = null
        private set
    val status = MutableStateFlow(TripStatus(0, null))
    val title = MutableStateFlow<String?>(null)
    val notes = MutableStateFlow<String?>(null)

    /** Starts editing [trip] from its own status, title and notes. */
    fun start(trip: TripType) {
        this.trip = trip
        status.value = trip.status()
        title.value = trip.title
        notes.value = trip.notes
    }
}
