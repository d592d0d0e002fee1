/*
 * Holds options for one unit on the map; its flags default to false and its trip data to null.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.data.trips.CTMapTripData

data class FleetUnitOptions(
    val trip: Boolean = false,
    val followMode: Boolean = false,
    val tripData: CTMapTripData? = null,
    val isSelected: Boolean = false,
)
