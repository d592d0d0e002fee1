package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.data.fleet.FleetUnit

/**
 * Holds the home screen's state in one immutable value, where every field defaults to null or
 * false, so callers change it only through copies.
 */
data class UIState(
    val fleetUnitOptions: FleetUnitOptions? = null,
    val vehicleDetails: Boolean = false,
    val choosenVehicle: FleetUnit? = null,
    val fleetModel: FleetList? = null,
    val isLoggedIn: Boolean = false,
    val networkBusy: Boolean = false,
)
