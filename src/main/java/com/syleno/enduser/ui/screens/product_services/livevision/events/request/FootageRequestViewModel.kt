package com.syleno.enduser.ui.screens.product_services.livevision.events.request

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import com.syleno.enduser.constant.DateFormats
import com.syleno.enduser.repository.VisionEventsRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.product_services.livevision.events.request.pickers.duration.DurationVM
import com.syleno.enduser.ui.screens.product_services.livevision.events.request.pickers.vehicle.VehicleVM
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The footage request form's state: what has been chosen, and whether it can be sent. */
data class FootageUiState(
    val vehicleChosen: Boolean = false,
    val durationSeconds: Int = 0,
    val timeChosen: Boolean = false
) {
    val canSubmit: Boolean get() = vehicleChosen && timeChosen
}

/**
 * The footage request: the vehicle, the start (a day, then its time) and the length of the footage
 * asked of the vehicle's cameras; sending it, and the answer (the list again, or the error dialog).
 */
@HiltViewModel
class FootageRequestViewModel @Inject constructor(
    private val visionEventsRepository: VisionEventsRepository
) : BaseViewModel() {

    /** The lengths offered, in seconds; one is picked. */
    val selectedDurationOption: List<DurationVM> =
        DURATIONS.map { DurationVM(it, MutableLiveData(it == DEFAULT_DURATION)) }

    /** The length picked, in seconds. */
    var currentDuration: Int = DEFAULT_DURATION
        set(value) {
            field = value
            uiState.value = uiState.value.copy(durationSeconds = value)
        }

    /** The start chosen, as text. */
    val timeTag = MutableLiveData<String>()

    /** The registration of the vehicle chosen. */
    val vehicleRegistration = MutableLiveData<String>()

    val uiState = MutableStateFlow(FootageUiState(durationSeconds = DEFAULT_DURATION))

    /** A day picked for the start, whose time the screen asks next. */
    val selectedDate = MutableSharedFlow<LocalDate>(extraBufferCapacity = 1)

    /** The message of the error dialog to show. */
    val errorDialog = MutableSharedFlow<String>(extraBufferCapacity = 1)

    /** Raised while the request is on its way. */
    val loading = MutableStateFlow(false)

    /** The screen's moves: to the vehicle or duration picker. */
    val navigation = MutableSharedFlow<NavDirections>(extraBufferCapacity = 1)

    /** Sent once the server has taken the request. */
    val submitted = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    private var vehicle: VehicleVM? = null
    private var date: LocalDate? = null
    private var start: LocalTime? = null

    fun setVehicle(vehicle: VehicleVM?) {
        this.vehicle = vehicle
        vehicleRegistration.value = vehicle?.registration.orEmpty()
        uiState.value = uiState.value.copy(vehicleChosen = vehicle != null)
    }

    fun navigateTo(actionId: Int) {
        navigation.tryEmit(object : NavDirections {
            override val actionId = actionId
            override val arguments = android.os.Bundle()
        })
    }

    fun onDatePicked(day: LocalDate) {
        date = day
        selectedDate.tryEmit(day)
    }

    fun onTimePicked(time: LocalTime) {
        val day = date ?: return
        start = time
        timeTag.value = "$day $time"
        uiState.value = uiState.value.copy(timeChosen = true)
    }

    /** Sends the request; the server's refusal shows in the error dialog. */
    fun submit() {
        val vehicle = vehicle ?: return
        val startTime = date?.let { day -> start?.let { day.atTime(it).atZone(ZoneId.systemDefault()) } } ?: return
        viewModelScope.launch {
            loading.value = true
            try {
                val answer = visionEventsRepository.requestFootage(
                    vehicle.id, startTime.format(DateFormats.SERVER_TIME_FORMATTER), currentDuration
                )
                if (answer.success) {
                    clear()
                    submitted.emit(Unit)
                } else {
                    errorDialog.emit(REFUSED)
                }
            } catch (e: Throwable) {
                errorDialog.emit(e.message ?: REFUSED)
            } finally {
                loading.value = false
            }
        }
    }

    /** Forgets what was chosen, for the next request. */
    fun clear() {
        setVehicle(null)
        date = null
        start = null
        timeTag.value = ""
        uiState.value = uiState.value.copy(timeChosen = false)
    }

    private companion object {
        val DURATIONS = listOf(10, 30, 60, 120)
        const val DEFAULT_DURATION = 30
        const val REFUSED = "The footage request was not accepted."
    }
}
