package com.syleno.enduser.ui.screens.product_services.livevision.events

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.network.apimodel.vision.events.AvailableCameraChannel
import com.syleno.enduser.network.apimodel.vision.events.VisionEventsRes
import com.syleno.enduser.network.requests.BasePaginationReq
import com.syleno.enduser.repository.FleetListRepository
import com.syleno.enduser.repository.VisionEventsRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.product_services.livevision.events.filters.multiple_event_picker.MultipleEventPickerItem
import com.syleno.enduser.ui.screens.product_services.livevision.events.filters.multiple_vehicle_picker.MultipleVehiclePickerItem
import com.syleno.enduser.ui.screens.product_services.livevision.events.list.DataVisibility
import com.syleno.enduser.ui.screens.product_services.livevision.events.list.VisionPartitionedEventsAndEventDate
import com.syleno.fleet.R
import ct.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The vision events screen: the fleet's camera events and footage requests of the picked event types,
 * vehicles and times (listed again from the first page whenever a filter changes, a page more as the
 * list reaches its end), the moves to an event's details or to a footage request, and the camera
 * channels of the event whose details show.
 */
@HiltViewModel
class VisionEventsViewModel @Inject constructor(
    private val visionEventsRepository: VisionEventsRepository,
    private val fleetListRepository: FleetListRepository,
    private val filters: VisionEventsFilters
) : BaseViewModel() {

    /** Whether the server may have more events after those listed. */
    var hasNextPage = false

    /** Raised while a page is on its way. */
    var isFetchingFromApi = false
        private set

    private var listed: List<VisionEventsRes?> = emptyList()

    private var nextPageJob: Job? = null

    private val _eventsFlow = MutableStateFlow<DataVisibility<List<VisionEventsRes?>?>?>(null)

    /** The events listed, once a page has arrived. */
    val eventsFlow: StateFlow<DataVisibility<List<VisionEventsRes?>?>?> = _eventsFlow

    /** The camera channels of the event whose details show. */
    val cameraChannels = MutableLiveData<List<AvailableCameraChannel>>(listOf())

    /** The event whose footage the user shares. */
    val shareEvent = SingleLiveEvent<VisionEventsRes>()

    private val navigator = object : VisionEventsNavigator {
        override fun goToLiveVisionFootage(event: VisionEventsRes) =
            navigate(R.id.action_visionEventsListFragment_to_visionEventsDetailFragment, "event" to event)

        override fun goToLiveVisionConfirmation(event: VisionEventsRes) =
            navigate(R.id.action_visionEventsListFragment_to_visionEventsRequestFootageFragment)

        override fun goToLiveVisionConfirmation(event: VisionPartitionedEventsAndEventDate) =
            navigate(R.id.action_visionEventsListFragment_to_visionEventsRequestFootageFragment)
    }

    private val selectedEventVehicle = filters.selectedVehicles
        .map { vehicles -> vehicles?.singleOrNull()?.let { 0 to it } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    init {
        viewModelScope.launch {
            if (DataHelper.instance.getFleetListModel() == null) fetchRegisteredFleets()
        }
        viewModelScope.launch {
            // Each change of a filter lists the events again from the first page.
            combine(filters.selectedEvents, filters.selectedEventsText, filters.selectedVehicles, filters.time) { _, _, _, _ -> }
                .collect { loadEvents() }
        }
    }

    fun getScreenNavigator(): VisionEventsNavigator? = navigator

    fun getSelectedEventVehicles(): Flow<List<String>?> =
        filters.selectedVehicles.map { vehicles -> vehicles?.map { it.registration } }

    /** The one vehicle picked, with its place in the picked list; null unless exactly one is picked. */
    fun getSelectedEventVehicle(): StateFlow<Pair<Int, MultipleVehiclePickerItem>?> = selectedEventVehicle

    fun getSelectedEvents(): Flow<List<MultipleEventPickerItem>?> = filters.selectedEvents

    fun getSelectedEventsText(): String? = filters.selectedEventsText.value

    fun getSelectedEventsTime(): EventsTime = filters.time.value

    fun getSelectedEventsTimeFlow(): Flow<EventsTime> = filters.time

    fun setSelectedEventsTime(time: EventsTime) {
        filters.time.value = time
    }

    /** Lists every event again: no event type, manual text or vehicle picked. */
    fun clearFilters() {
        filters.selectedEventsText.value = null
        filters.selectedEvents.value = null
        filters.selectedVehicles.value = null
    }

    /** Loads the fleet (the vehicles the filter offers) into DataHelper. */
    suspend fun fetchRegisteredFleets() {
        try {
            fleetListRepository.fetchFleetList()
        } catch (e: Throwable) {
            sendErrorMessage(e)
        }
    }

    /** Lists the events again from the first page. */
    suspend fun loadEvents() {
        nextPageJob?.cancelAndJoin()
        load(BasePaginationReq(), VisionEventsListCallback(), true)
    }

    /**
     * A job (started by the caller) that loads the page [request] names and joins it to the list
     * through [callback]; [restart] lists that page alone.
     */
    fun loadEvents(request: BasePaginationReq, callback: VisionEventsListCallback, restart: Boolean): Job =
        viewModelScope.launch(start = CoroutineStart.LAZY) { if (restart) nextPageJob?.cancelAndJoin(); load(request, callback, restart) }

    /** Loads the page after the events listed, if the server has more and none is on its way. */
    fun loadNextPage() {
        if (!hasNextPage || isFetchingFromApi) return
        nextPageJob = loadEvents(BasePaginationReq(nextID = listed.size.toLong()), VisionEventsListCallback(), false)
        nextPageJob?.start()
    }

    private suspend fun load(request: BasePaginationReq, callback: VisionEventsListCallback, restart: Boolean) {
        isFetchingFromApi = true
        try {
            val types = filters.selectedEvents.value
            val manual = filters.selectedEventsText.value
            val page = visionEventsRepository.getEvents(
                request.nextID,
                // Only manual events picked: no other type is listed.
                if (types == null && manual != null) emptyList() else types?.map { it.id },
                manual,
                filters.selectedVehicles.value?.map { it.device_id },
                filters.time.value.from,
                filters.time.value.until
            )
            listed = callback(if (restart) emptyList() else listed, page)
            hasNextPage = page.size >= PAGE_SIZE
        } catch (e: Throwable) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            sendErrorMessage(e)
        } finally {
            isFetchingFromApi = false
            hideProgressDialog()
        }
        _eventsFlow.value = DataVisibility.VisibleData(listed, hasNextPage)
    }

    fun shareFootage(event: VisionEventsRes) = shareEvent.setValue(event)

    /** Records what the user did on the screen. */
    fun sendDelphiEvent(name: String) = Timber.i("Vision events: %s", name)

    private companion object {
        /** The events the server sends a page. */
        const val PAGE_SIZE = 20
    }
}
