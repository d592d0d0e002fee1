package com.syleno.enduser.data.trips

import com.syleno.enduser.data.fleet.FleetUnit

/**
 * Groups all trip data for map rendering.
 */
data class CTMapTripData(
    val rawPolyline: CTRawPolyline?,
    val arrowsMarkers: List<CTTripRawMarker>,
    val vehicle: FleetUnit?,
)
