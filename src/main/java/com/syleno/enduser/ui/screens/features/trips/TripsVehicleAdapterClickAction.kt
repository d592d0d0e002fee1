package com.syleno.enduser.ui.screens.features.trips

/** What was tapped in the trips screen's vehicle list. */
enum class TripsVehicleAdapterClickAction {
    VEHICLE_ITEM
}
