package com.syleno.enduser.ui.screens.features.trips

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.models.TripListModel
import com.syleno.enduser.network.apimodel.VehicleTripModel
import com.syleno.enduser.network.requests.trips.TripDetailReq
import com.syleno.enduser.network.requests.trips.TripListReq
import com.syleno.enduser.repository.TripsRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.features.trips.tabs.detail.TripsDayHeaderVM
import com.google.gson.Gson
import ct.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

/** Whether the trips screen is loading; [Loading.showLoading] says whether the loading dialog shows. */
sealed class LoadingState {
    data class Loading(val showLoading: Boolean) : LoadingState()
    object Ready : LoadingState()
}

/** A dialog that the trips screen shows or hides when the view model says so. */
fun interface TripsDialog {
    fun showHideDialog()
}

/**
 * The trips screen's state, shared by its tab pages: the chosen vehicle and date range, the vehicles
 * that match the registration search, and the days of the range with their trips.
 */
@HiltViewModel
class TripsViewModel @Inject constructor(private val tripsRepository: TripsRepository) : BaseViewModel() {

    /** The filters that differ from the screen's defaults. */
    val filtersFlow = MutableStateFlow<Set<String>>(emptySet())

    /** Raised while the registration search is open. */
    val flagFlow = MutableStateFlow(false)

    private val searchText = MutableStateFlow("")

    /** The fleet's vehicles whose registration holds the search text, once the typing pauses. */
    @OptIn(FlowPreview::class)
    val vehiclesFlow = combine(searchText, flagFlow) { text, _ ->
        DataHelper.instance.getFleetListModel()?.fleetlist.orEmpty()
            .filter { it.registration.orEmpty().contains(text.trim(), ignoreCase = true) }
    }.debounce(SEARCH_PAUSE_MS)

    val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            searchText.value = s?.toString().orEmpty()
        }
    }

    val toastMessage = SingleLiveEvent<String>()
    val dialogEvent = SingleLiveEvent<String>()
    val dialogFlow = MutableStateFlow<TripsDialog?>(null)
    val loadingFlow = MutableStateFlow<LoadingState>(LoadingState.Ready)

    val selectedVehicleMutable = MutableLiveData<FleetList?>()
    val selectedVehicle: LiveData<FleetList?> = selectedVehicleMutable
    var noSignal = false

    /** The first and last moment of the chosen days; today at first. */
    val dateRange = MutableLiveData<Pair<LocalDateTime, LocalDateTime>?>(dayRange(LocalDate.now()))

    /** The vehicle and dates that the trips are listed for. */
    val filterLiveData: LiveData<Pair<FleetList?, Pair<LocalDateTime, LocalDateTime>?>> =
        MediatorLiveData<Pair<FleetList?, Pair<LocalDateTime, LocalDateTime>?>>().apply {
            addSource(selectedVehicle) { value = it to dateRange.value }
            addSource(dateRange) { value = selectedVehicle.value to it }
        }

    /** Each day of the range, newest first: its header, then its trips (none for a day without trips). */
    val days = MutableLiveData<List<Pair<TripsDayHeaderVM, List<TripListModel>>>>(emptyList())

    fun selectDay(day: LocalDate) {
        dateRange.value = dayRange(day)
    }

    /** Lists the chosen vehicle's trips of the chosen days. */
    fun loadTrips() {
        val vehicleId = selectedVehicle.value?.id ?: return
        val (from, to) = dateRange.value ?: return
        viewModelScope.launch {
            loadingFlow.value = LoadingState.Loading(true)
            try {
                val trips = tripsRepository.getTripList(TripListReq(vehicleId, to.format(TIMESTAMP), from.format(TIMESTAMP)))
                val byDay = trips.groupBy { LocalDateTime.parse(it.startTimestamp.take(19), TIMESTAMP).toLocalDate() }
                days.value = generateSequence(to.toLocalDate()) { it.minusDays(1) }
                    .takeWhile { !it.isBefore(from.toLocalDate()) }
                    .map { day ->
                        val (start, end) = dayRange(day)
                        TripsDayHeaderVM(day, vehicleId, start.format(TIMESTAMP), end.format(TIMESTAMP)) to byDay[day].orEmpty()
                    }.toList()
            } catch (e: Throwable) {
                sendErrorMessage(e)
            }
            loadingFlow.value = LoadingState.Ready
        }
    }

    /** Reads the trip's points and hands them to [onLoaded], which shows them. */
    fun loadTripPoints(trip: TripListModel, onLoaded: () -> Unit) {
        viewModelScope.launch {
            loadingFlow.value = LoadingState.Loading(true)
            try {
                val json = tripsRepository.getTripDetail(TripDetailReq(trip.vehicleId.toLong(), trip.endTimestamp, trip.startTimestamp))
                val points: List<VehicleTripModel?>? = Gson().fromJson(json, TripListViewModelTimeLineType().type)
                DataHelper.instance.setTripVehicleModel(points.orEmpty().filterNotNull())
                onLoaded()
            } catch (e: Throwable) {
                sendErrorMessage(e)
            }
            loadingFlow.value = LoadingState.Ready
        }
    }

    companion object {
        const val SEARCH_PAUSE_MS = 300L

        val TIMESTAMP: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

        fun dayRange(day: LocalDate) = day.atStartOfDay() to day.atTime(23, 59, 59)
    }
}
