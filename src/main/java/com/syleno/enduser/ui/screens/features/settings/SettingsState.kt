package com.syleno.enduser.ui.screens.features.settings

import androidx.lifecycle.MutableLiveData

/**
 * The map settings as the screens share them: the home map seeds the first three from the stored
 * preferences and follows every change of each.
 */
object SettingsState {
    /** Whether points of interest are shown. */
    val stateShowPoi = MutableLiveData<Boolean>()

    /** The ignition filter: true for ignition on, false for off, null for no filter. */
    val stateSelectedIgnStatus = MutableLiveData<Boolean?>()

    /** Whether geofences are shown. */
    val stateGeofenceStatus = MutableLiveData<Boolean>()

    /** The map style, set when the user changes it. */
    val stateMapStyle = MutableLiveData<Int>()

    /** Whether auto refresh is on, set when the user changes it. */
    val stateAutoRefresh = MutableLiveData<Boolean>()

    /** Set when the vehicle filter setting changes. */
    val stateVehicleFilter = MutableLiveData<Boolean>()

    /** Whether auto focus on the closest vehicle is on, set when the user changes it. */
    val stateAutoFocus = MutableLiveData<Boolean>()

    /** Set when any setting shown in the home header changes. */
    val stateSettingsChanged = MutableLiveData<Boolean>()
}
