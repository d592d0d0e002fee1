package com.syleno.enduser.ui.screens.geofences_pois

/** The geofence and POI list's actions that carry a value. */
sealed class VMFences {
    /** The search text became [text]. */
    data class OnSearchChange(val text: String) : VMFences()
}
