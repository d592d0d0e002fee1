package com.syleno.enduser.ui.screens.features.trips.simulator

import androidx.lifecycle.MutableLiveData
import com.syleno.enduser.data.map.CTGeoPoint
import com.syleno.enduser.network.apimodel.VehicleTripModel

/** The trip being replayed: its raw points and the map points made from them. */
class TripsState {
    val trips: MutableList<VehicleTripModel> = ArrayList()
    val geoPointsLiveData = MutableLiveData<List<CTGeoPoint>>()
}
