package com.syleno.enduser.ui.screens.features.trips.notes

import androidx.lifecycle.viewModelScope
import com.syleno.enduser.network.requests.trips.TripListUpdateReq
import com.syleno.enduser.network.requests.trips.TripUpdateReq
import com.syleno.enduser.repository.TripsRepository
import com.syleno.enduser.ui.base.BaseViewModel
import ct.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The logbook entry screen's model: it opens the trip's entry in the shared [TripEntryDraft], offers
 * save once the status, title or notes differ from the trip's, and sends them to the server.
 */
@HiltViewModel
class AddNotesViewModel @Inject constructor(
    private val tripsRepository: TripsRepository,
    private val entry: TripEntryDraft
) : BaseViewModel() {

    private var trip: TripType? = null

    /** Whether the entry differs from the trip's own; cancel asks before dropping it. */
    var isDataChanged = false

    val isSaveEnable: Flow<Boolean> = combine(entry.status, entry.title, entry.notes) { status, title, notes ->
        val own = trip
        own != null && (status != own.status() || title.orEmpty() != own.title.orEmpty() || notes.orEmpty() != own.notes.orEmpty())
    }.onEach { isDataChanged = it }

    /** Fires once the server took the entry. */
    val eventUpdateCompleted = SingleLiveEvent<Unit>()

    /** Opens [tripType]'s entry; the same trip again (back from the status picker) keeps the edits. */
    fun updateTripType(tripType: TripType) {
        if (trip == tripType) return
        trip = tripType
        entry.start(tripType)
    }

    /** Sends the trip's status, title and notes. */
    fun addTripNotes() {
        val own = trip ?: return
        viewModelScope.launch {
            showProgressDialog()
            try {
                val update = TripUpdateReq(
                    clientTripAdditionalDescription = entry.notes.value,
                    clientTripDescription = entry.title.value,
                    clientTripTypeId = entry.status.value.id.toString(),
                    endTs = own.endTs,
                    startTs = own.startTs,
                    vehicleId = own.vehicleId.toString()
                )
                val failed = tripsRepository.updateTrips(TripListUpdateReq(listOf(update))).results.firstOrNull { it.out_error_code != "0" }
                if (failed != null) sendErrorMessage(Exception(failed.out_message)) else {
                    isDataChanged = false
                    eventUpdateCompleted.setValue(Unit)
                }
            } catch (e: Throwable) {
                sendErrorMessage(e)
            } finally {
                hideProgressDialog()
            }
        }
    }
}
