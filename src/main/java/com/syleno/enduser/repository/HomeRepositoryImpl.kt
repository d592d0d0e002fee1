package com.syleno.enduser.repository

import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.ClientTripModel
import com.syleno.enduser.network.apimodel.FeatureModel
import com.syleno.enduser.network.apimodel.ProfileUpdateDeviceModel
import com.syleno.enduser.network.apimodel.VehicleDetailsFetch
import com.syleno.enduser.network.call
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import javax.inject.Inject

/**
 * The home screen's requests through the JSON-RPC API.
 */
class HomeRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : HomeRepository {

    /**
     * The server lists the user's features by id; each VasFeature takes the flags of the entry
     * with its id (display as available, enabled as enabled) and the controller its kind uses.
     * A feature the server does not list stays unavailable.
     */
    override suspend fun getAllFeatures(): List<VasFeature>? {
        val features = apiService.call<List<FeatureModel>?>("profile_features_get_all", preferencesManager.sessionParams())
            ?: return null
        return VasFeature.entries().onEach { vasFeature ->
            features.firstOrNull { it.outFeatureId == vasFeature.id }?.let { model ->
                vasFeature.isAvailable = model.outFeatureDisplay
                vasFeature.isEnabled = model.outFeatureEnabled
                vasFeature.controller = when (vasFeature) {
                    is VasFeature.Protector -> model.protectorController
                    is VasFeature.LiveVision -> model.liveVisionController
                    is VasFeature.DriverSafetyChallenge -> model.challengeController
                    is VasFeature.BuyNSell -> model.extra
                    else -> null
                }
            }
        }
    }

    override suspend fun fetchVehicleDetails(vehicle: FleetList): List<VehicleDetailsFetch>? =
        apiService.call("get_vehicle_details", preferencesManager.sessionParams("vehicle_id" to vehicle.id))

    override suspend fun logout() {
        apiService.call<Any?>("mobile_logout", preferencesManager.sessionParams())
    }

    /**
     * How many months of trips the client may look back on.
     */
    suspend fun fetchClientTripLimit(): List<ClientTripModel>? =
        apiService.call("get_client_trip_limit", preferencesManager.sessionParams())

    /**
     * Registers this device's push token for the user.
     */
    suspend fun updateDeviceDetails(token: String): ProfileUpdateDeviceModel? =
        apiService.call("profile_update_device", preferencesManager.sessionParams("device_token" to token))

    /**
     * The device registration the server holds for the user.
     */
    suspend fun fetchDeviceDetails(): ProfileUpdateDeviceModel? =
        apiService.call("profile_get_device", preferencesManager.sessionParams())
}
