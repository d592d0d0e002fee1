package com.syleno.enduser.ui.screens.product_services.livevision.live_stream.camera_list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.data.livevision.TurnOnCamera
import com.syleno.enduser.data.livevision.VehicleLiveVisionItem
import com.syleno.enduser.repository.LiveVisionRepository
import com.syleno.enduser.ui.base.BaseViewModel
import ct.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * A vehicle's cameras: the selected camera's live stream is turned on at the server, whose answer
 * carries the stream's address; a vehicle with no active camera, or a stream that can't start, shows
 * the warning.
 */
@HiltViewModel
class CameraListViewModel @Inject constructor(
    private val liveVisionRepository: LiveVisionRepository
) : BaseViewModel() {

    val mutableVehicleState = MutableStateFlow<VehicleLiveVisionItem?>(null)
    val vehicleState: StateFlow<VehicleLiveVisionItem?> = mutableVehicleState

    val cameraTitle = MutableStateFlow("")

    /** The camera whose stream is shown. */
    val selectedCamera = MutableStateFlow<String?>(null)

    private val _cameraItems = MutableLiveData<List<String>>()
    val cameraItems: LiveData<List<String>> = _cameraItems

    /** Whether there is another camera to choose. */
    val cameraAction: LiveData<Boolean> = _cameraItems.map { it.size > 1 }

    val turnOnCameraEvent = SingleLiveEvent<TurnOnCamera>()

    private val _eventTypes = MutableStateFlow(false)
    /** True while no stream can be shown. */
    val eventTypes: StateFlow<Boolean> = _eventTypes

    private val _vehicleUiItems = MutableSharedFlow<TurnOnCamera>(replay = 1)
    /** Each stream that has started. */
    val vehicleUiItems: SharedFlow<TurnOnCamera> = _vehicleUiItems

    init {
        viewModelScope.launch {
            combine(mutableVehicleState.filterNotNull(), selectedCamera.filterNotNull()) { vehicle, camera -> vehicle to camera }
                .collect { (vehicle, camera) -> turnOn(vehicle.vehicleId, camera) }
        }
    }

    /** The vehicle's active cameras; the first is shown. */
    fun setActiveCameras(cameras: List<String>) {
        _cameraItems.value = cameras
        _eventTypes.value = cameras.isEmpty()
        selectedCamera.value = cameras.firstOrNull()
    }

    private suspend fun turnOn(vehicleId: String, camera: String) {
        try {
            val stream = liveVisionRepository.turnOnCamera(vehicleId, camera)
            _eventTypes.value = false
            turnOnCameraEvent.setValue(stream)
            _vehicleUiItems.emit(stream)
        } catch (e: Throwable) {
            _eventTypes.value = true
            sendErrorMessage(e)
        }
    }
}
