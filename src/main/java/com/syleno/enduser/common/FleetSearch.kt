package com.syleno.enduser.common

import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.data.fleet.FleetUnit

/**
 * Whether the unit's shown name (a vehicle's registration, an asset's name) or either of its
 * descriptions contains [searchText], ignoring case.
 */
fun FleetUnit.matchesSearchText(searchText: String): Boolean {
    val shownName = if (this is FleetList) registration else vehicle_name
    return listOf(shownName, vehicleDescription, clientVehicleDescription)
        .any { it?.contains(searchText, ignoreCase = true) == true }
}

/** Whether the vehicle belongs to a fleet group whose name is [searchText], ignoring case. */
fun FleetList.matchesGroupName(searchText: String): Boolean =
    DataHelper.instance.getFleetListModel()?.groups?.any { group ->
        group.name.equals(searchText, ignoreCase = true) && group.vehicles.any { it.id == id }
    } == true
