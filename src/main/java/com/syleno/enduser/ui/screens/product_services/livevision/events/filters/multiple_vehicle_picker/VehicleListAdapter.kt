package com.syleno.enduser.ui.screens.product_services.livevision.events.filters.multiple_vehicle_picker

import com.syleno.enduser.ui.screens.product_services.livevision.events.filters.PickerRowAdapter

/** The vehicles filter's rows: a vehicle's registration each, ticked when picked. */
class VehicleListAdapter : PickerRowAdapter<MultipleVehiclePickerRow, VehicleClickAction>(VehicleClickAction.RowClicked) {
    override fun label(item: MultipleVehiclePickerRow) = item.vehicle.registration
    override fun isChecked(item: MultipleVehiclePickerRow) = item.checked
}
