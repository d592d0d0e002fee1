/*
 * Wraps a fleet unit or a fleet group, together with the search text it was found under, as a row
 * in the search list.
 */
package com.syleno.enduser.ui.screens.home.adapters

import com.syleno.enduser.data.fleet.FleetGroup
import com.syleno.enduser.data.fleet.FleetUnit

sealed class HomeVehicleSearchViewItem {
    data class Fleet(val data: FleetUnit, val searchedText: String?) : HomeVehicleSearchViewItem()
    data class Group(val data: FleetGroup, val searchedText: String?) : HomeVehicleSearchViewItem()
}
