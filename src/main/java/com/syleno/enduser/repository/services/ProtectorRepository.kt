package com.syleno.enduser.repository.services

import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.services.protector.ProtectorVehicleServicesRes
import com.syleno.enduser.network.apimodel.services.protector.ProtectorVehiclesRes
import com.syleno.enduser.network.call
import com.syleno.enduser.network.requests.services.protector.ProtectorVehicleServicesReq
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.repository.sessionParams
import javax.inject.Inject

/**
 * The protector service's requests: the vehicles with Protector, a vehicle's services, and an
 * assistance request sent from the phone.
 */
interface ProtectorRepository {

    suspend fun getVehicles(): List<ProtectorVehiclesRes>

    suspend fun getVehicleServices(request: ProtectorVehicleServicesReq): List<ProtectorVehicleServicesRes>

    /** Asks for the service [action] for the vehicle from where the phone is ([gpsFix] 0 a fix with accuracy, 2 none). */
    suspend fun trackEvent(
        vehicleId: String, timestamp: String, action: Int, latitude: String, longitude: String,
        gpsFix: String, mcc: String, mnc: String, lac: String, cid: String
    ): Boolean
}

/**
 * The ProtectorRepository bound for injection, over the JSON-RPC API.
 */
class ProtectorRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : ProtectorRepository {

    override suspend fun getVehicles(): List<ProtectorVehiclesRes> =
        apiService.call<List<ProtectorVehiclesRes>?>("get_protector_vehicles", preferencesManager.sessionParams()).orEmpty()

    override suspend fun getVehicleServices(request: ProtectorVehicleServicesReq): List<ProtectorVehicleServicesRes> =
        apiService.call<List<ProtectorVehicleServicesRes>?>(
            "get_protector_vehicle_services", preferencesManager.sessionParams("vehicleID" to request.vehicleID)
        ).orEmpty()

    override suspend fun trackEvent(
        vehicleId: String, timestamp: String, action: Int, latitude: String, longitude: String,
        gpsFix: String, mcc: String, mnc: String, lac: String, cid: String
    ): Boolean = apiService.call<Map<String, Any?>>(
        "protector_track_event",
        preferencesManager.sessionParams(
            "vehicle_id" to vehicleId, "timestamp" to timestamp, "action" to action, "latitude" to latitude,
            "longitude" to longitude, "gps_fix" to gpsFix, "mcc" to mcc, "mnc" to mnc, "lac" to lac, "cid" to cid
        )
    )["SUCCESS"] == true
}
