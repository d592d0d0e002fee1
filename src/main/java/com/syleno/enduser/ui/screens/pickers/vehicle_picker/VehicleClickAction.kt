package com.syleno.enduser.ui.screens.pickers.vehicle_picker

/** What a tap on a vehicle row asks for. */
enum class VehicleClickAction { Select }
