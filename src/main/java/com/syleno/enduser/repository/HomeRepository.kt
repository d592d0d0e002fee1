package com.syleno.enduser.repository

import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.network.apimodel.VehicleDetailsFetch

/**
 * The home screen's requests: the user's services, a vehicle's details and logging out.
 */
interface HomeRepository {

    /**
     * Every value-added service, each marked available and enabled as the server says.
     */
    suspend fun getAllFeatures(): List<VasFeature>?

    /**
     * The fuel and other details of one vehicle.
     */
    suspend fun fetchVehicleDetails(vehicle: FleetList): List<VehicleDetailsFetch>?

    /**
     * Ends the session on the server.
     */
    suspend fun logout()
}
