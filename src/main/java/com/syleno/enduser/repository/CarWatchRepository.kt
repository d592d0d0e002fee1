package com.syleno.enduser.repository

import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.CarWatchStatusModel
import com.syleno.enduser.network.apimodel.CarWatchVehicleModel
import com.syleno.enduser.network.call
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import javax.inject.Inject

/**
 * Reads and sets the car watch (guard) state of the user's vehicles through the JSON-RPC API.
 */
class CarWatchRepository @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) {

    /** The user's vehicles, each with its car watch state ("on" or "off"). */
    suspend fun getCarWatchVehicles(): List<CarWatchVehicleModel> =
        apiService.call<List<CarWatchVehicleModel>?>("get_carwatch_vehicles", preferencesManager.sessionParams()).orEmpty()

    /** Turns the car watch of [vehicleId] on or off; the answer holds its new state. */
    suspend fun setCarWatchState(vehicleId: Long, on: Boolean): CarWatchStatusModel =
        apiService.call("update_carwatch_state", preferencesManager.sessionParams("vehicle_id" to vehicleId, "state" to on))
}
