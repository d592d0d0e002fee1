package com.syleno.enduser.ui.screens.pickers.vehicle_picker

import com.syleno.enduser.data.fleet.FleetList

/** A vehicle as a picker lists it: its registration as the row's title, and its id. */
data class VehicleVM(override val fleet: FleetList) : VehiclePickerItem {
    val title: String get() = fleet.registration.orEmpty()
    val id: Long? get() = fleet.id
}
