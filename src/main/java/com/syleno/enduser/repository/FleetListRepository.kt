package com.syleno.enduser.repository

import com.syleno.enduser.data.fleet.FleetVehicleModel

/**
 * The user's fleet: vehicles, asset trackers and vehicle groups.
 */
interface FleetListRepository {

    /**
     * Fetches the fleet, keeps it in DataHelper and returns it.
     */
    suspend fun fetchFleetList(): FleetVehicleModel?
}
