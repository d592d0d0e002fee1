package com.syleno.enduser.ui.screens.features.trips.status

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.repository.TripsRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.enduser.ui.screens.features.trips.notes.TripEntryDraft
import ct.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The model the logbook entry screen shares with the status picker (one an activity): the entry's
 * title, notes and status in the [TripEntryDraft], and the picker's searchable list of the server's
 * statuses under a card that adds one. The standard ones are plain rows; a client's own ones are generic
 * cards that may be renamed or deleted.
 */
@HiltViewModel
class StatusViewModel @Inject constructor(
    private val tripsRepository: TripsRepository,
    private val entry: TripEntryDraft
) : BaseViewModel() {

    val statusData: StateFlow<TripStatus> = entry.status

    /** The entry's title and notes as typed so far. */
    val tripTitle: StateFlow<String?> = entry.title
    val notes: StateFlow<String?> = entry.notes

    private val _items = MutableLiveData<List<Any>>()
    val items: LiveData<List<Any>> = _items

    private val _clearSearchButtonIsVisible = MutableStateFlow(false)
    val clearSearchButtonIsVisible: StateFlow<Boolean> = _clearSearchButtonIsVisible

    /** Fires once a status the user named was saved. */
    val statusSaved = SingleLiveEvent<Unit>()

    private var statuses: List<TripStatus> = emptyList()
    private var query = ""

    fun updateTripTitle(title: String?) {
        entry.title.value = title
    }

    fun updateNotesData(notes: String?) {
        entry.notes.value = notes
    }

    fun updateStatusData(status: TripStatus) {
        entry.status.value = status
    }

    /** Gives the entry back the trip's own status. */
    fun resetStatus() {
        entry.trip?.let { entry.status.value = it.status() }
    }

    fun search(text: String) {
        query = text
        _clearSearchButtonIsVisible.value = text.isNotEmpty()
        showItems()
    }

    fun clearSearch() = search("")

    /** Reads the statuses from the server and shows those the search matches. */
    fun loadStatuses() {
        viewModelScope.launch {
            try {
                statuses = tripsRepository.getTripTypes().map { TripStatus(it.client_trip_type_custom_id, it.trip_description) }
                showItems()
            } catch (e: Throwable) {
                sendErrorMessage(e)
            }
        }
    }

    /** Deletes the client's own status [id], then lists the statuses again. */
    fun onDeleteStatusClick(id: Int) {
        viewModelScope.launch {
            try {
                tripsRepository.deleteTripType(id)
            } catch (e: Throwable) {
                sendErrorMessage(e)
            }
            loadStatuses()
        }
    }

    /** Saves a new status named [name], or renames status [id]; the entry follows a rename of its own status. */
    fun saveStatus(id: Int?, name: String) {
        viewModelScope.launch {
            try {
                tripsRepository.saveTripType(id, name.trim())
                if (id != null && entry.status.value.id == id) entry.status.value = TripStatus(id, name.trim())
                statusSaved.setValue(Unit)
            } catch (e: Throwable) {
                sendErrorMessage(e)
            }
        }
    }

    private fun showItems() {
        val selected = entry.status.value.id
        val header = GenericStateCard(GenericLogBookHeaderStateData(important = false))
        _items.value = listOf(header) + statuses.filter { it.name.orEmpty().contains(query.trim(), ignoreCase = true) }.map {
            if (it.id <= LAST_STANDARD_ID) TripTypeStatusVM(it, it.id == selected)
            else GenericStateCard(GenericLogBookStateData(it.id, it.name))
        }
    }

    private companion object {
        /** No type, Business and Private: the statuses every client has. */
        const val LAST_STANDARD_ID = 2
    }
}
