package com.syleno.enduser.repository

import com.syleno.enduser.data.livevision.TurnOnCamera
import com.syleno.enduser.data.livevision.VehicleLiveVisionItem
import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.call
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import javax.inject.Inject

/** The fleet's vehicles with cameras and their live streams, through the JSON-RPC API. */
class LiveVisionRepository @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) {

    /** The vehicles with a camera unit, each with its cameras. */
    suspend fun getVehiclesWithCameras(): List<VehicleLiveVisionItem> =
        apiService.call("get_live_vision_vehicles", preferencesManager.sessionParams())

    /** Starts the live stream of the vehicle's camera [cameraId]; the answer carries its address. */
    suspend fun turnOnCamera(vehicleId: String, cameraId: String): TurnOnCamera =
        apiService.call("turn_on_camera", preferencesManager.sessionParams("vehicle_id" to vehicleId, "camera_id" to cameraId))
}
