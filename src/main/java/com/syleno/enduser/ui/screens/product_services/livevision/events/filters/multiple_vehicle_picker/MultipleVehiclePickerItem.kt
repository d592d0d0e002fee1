package com.syleno.enduser.ui.screens.product_services.livevision.events.filters.multiple_vehicle_picker

/** A vehicle (its camera unit, [device_id]) picked in the vehicles filter. */
data class MultipleVehiclePickerItem(val device_id: Long, val registration: String)

/** A vehicle's row in the vehicles filter, ticked when [checked]. */
data class MultipleVehiclePickerRow(val vehicle: MultipleVehiclePickerItem, val checked: Boolean)

/** What a tap on a vehicle's row asks for. */
enum class VehicleClickAction { RowClicked }

/** The vehicles filter's state: its rows ([MultipleVehiclePickerRow]s, or a state card). */
data class VehicleUiState(val list: List<Any> = emptyList())

/** What the user does on the vehicles filter. */
sealed class VehicleUiEvent {
    object OnSelectClicked : VehicleUiEvent()
    object OnClearClicked : VehicleUiEvent()
    object OnFilterClearClicked : VehicleUiEvent()
    class OnItemClicked(val vehicle: MultipleVehiclePickerItem) : VehicleUiEvent()
}
