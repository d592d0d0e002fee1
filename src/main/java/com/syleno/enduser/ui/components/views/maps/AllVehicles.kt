/*
 * Mutable holder pairing a nullable fleet unit list with a filter type that defaults to empty.
 */
package com.syleno.enduser.ui.components.views.maps

import com.syleno.enduser.data.fleet.FleetUnit

data class AllVehicles(var fleetList: List<FleetUnit>?, var filterType: String = "")
