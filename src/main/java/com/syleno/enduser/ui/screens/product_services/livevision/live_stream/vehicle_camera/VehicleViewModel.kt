/*
 * Keeps the last vehicle list read from the repository and the trimmed search text, and publishes
 * to vehicleList only the vehicles whose registration contains that text, ignoring case. refresh
 * replaces the list and search replaces the text, and both end in show, so the published list
 * always reflects the latest of each.
 */
package com.syleno.enduser.ui.screens.product_services.livevision.live_stream.vehicle_camera

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.data.livevision.VehicleLiveVisionItem
import com.syleno.enduser.repository.LiveVisionRepository
import com.syleno.enduser.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/** The fleet's vehicles with cameras, narrowed by the registration typed. */
@HiltViewModel
class VehicleViewModel @Inject constructor(
    private val liveVisionRepository: LiveVisionRepository
) : BaseViewModel() {

    private var vehicles = emptyList<VehicleLiveVisionItem>()
    /**
     * Empty text matches every registration, so the whole list shows until search is called.
     */
    private var registration = ""

    private val _vehicleList = MutableLiveData<List<VehicleLiveVisionItem>>()
    val vehicleList: LiveData<List<VehicleLiveVisionItem>> = _vehicleList

    init {
        refresh()
    }

    /** Reads the vehicles again. */
    fun refresh() {
        viewModelScope.launch {
            try {
                // If this call fails, the previous list is kept and nothing new is published. Only
                // the error message is sent.
                vehicles = liveVisionRepository.getVehiclesWithCameras()
                show()
            } catch (e: Throwable) {
                sendErrorMessage(e)
            }
        }
    }

    /** Lists only the vehicles whose registration holds [text]. */
    fun search(text: String) {
        registration = text.trim()
        show()
    }

    private fun show() {
        _vehicleList.value = vehicles.filter { it.vehicleInfo.registration.contains(registration, ignoreCase = true) }
    }
}
