package com.syleno.enduser.ui.screens.pickers.vehicle_picker

import com.syleno.enduser.data.fleet.FleetList

/** A row of a vehicle picker: the fleet vehicle it stands for. */
interface VehiclePickerItem {
    val fleet: FleetList
}
