package com.syleno.enduser.ui.screens.vehiclelist

/** The vehicles of one group (the view model's groupId); a chosen vehicle is the screen's result. */
class VehicleGroupFragment : VehicleListTabFragment() {

    override val shownVehicles get() = viewModel.groupVehicles
}
