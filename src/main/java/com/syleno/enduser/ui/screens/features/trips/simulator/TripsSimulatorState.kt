package com.syleno.enduser.ui.screens.features.trips.simulator

import android.graphics.Point

/** What the trip replay asks its screen to do. */
sealed class TripsSimulatorState {

    /** The vehicle marker moved: the map is redrawn. */
    object UpdateVehicleMarker : TripsSimulatorState()

    /** The vehicle marker is at screen [point], at the route's point [index]: the map follows it. */
    data class ZoomToMarker(val point: Point, val index: Int) : TripsSimulatorState()

    /** The chart's value at [position] was chosen: the map zooms to that route point. */
    data class OnChartValueSelected(val position: Int) : TripsSimulatorState()
}
