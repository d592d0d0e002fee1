package com.syleno.enduser.ui.screens.geofences_pois

/** The geofence and POI list's search state: still reading the lists, or the lists joined with the search. */
sealed class VehicleSearch {
    object Loading : VehicleSearch()

    object JoinedFleet : VehicleSearch()
}
