package com.syleno.enduser.ui.screens.product_services.carwatch

import androidx.lifecycle.MutableLiveData
import com.syleno.enduser.network.apimodel.CarWatchStatusModel
import com.syleno.enduser.network.apimodel.CarWatchVehicleModel
import com.syleno.enduser.repository.CarWatchRepository
import com.syleno.enduser.ui.base.BaseViewModel
import ct.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import javax.inject.Inject

/**
 * The car watch list: the user's vehicles in one section per car watch state (a header row, then its
 * vehicles), narrowed to the registrations holding the filter text; a vehicle's state can be switched.
 */
@HiltViewModel
class CarWatchViewModel @Inject constructor(private val repository: CarWatchRepository) : BaseViewModel() {

    private var vehicles: List<CarWatchVehicleModel> = emptyList()

    /** The rows shown: section headers (mIsHeader, the state in watchState) and vehicles. */
    val carWatchList = MutableLiveData<List<CarWatchVehicleModel>>()

    /** A vehicle's new state after a switch. */
    val statusLiveData = SingleLiveEvent<CarWatchStatusModel>()

    /** The filter text. */
    val statusFlow = MutableStateFlow("")

    init {
        refreshCarWatch()
    }

    fun refreshCarWatch() = launchWithProgress {
        vehicles = repository.getCarWatchVehicles()
        publish()
    }

    fun filterCarWatchList(text: String) {
        statusFlow.value = text
        publish()
    }

    /** Switches the car watch of [vehicle] to the other state, then reads the list again. */
    fun switchCarWatch(vehicle: CarWatchVehicleModel) = launchWithProgress {
        statusLiveData.setValue(repository.setCarWatchState(vehicle.outVehicleId ?: return@launchWithProgress, vehicle.carGuardState != "on"))
        vehicles = repository.getCarWatchVehicles()
        publish()
    }

    private fun publish() {
        val shown = vehicles.filter { it.outRegistration.orEmpty().contains(statusFlow.value.trim(), ignoreCase = true) }
        carWatchList.value = shown.groupBy { it.carGuardState.orEmpty() }.toSortedMap(reverseOrder()).flatMap { (state, rows) ->
            listOf(CarWatchVehicleModel().apply { mIsHeader = true; watchState = state }) + rows
        }
    }
}
