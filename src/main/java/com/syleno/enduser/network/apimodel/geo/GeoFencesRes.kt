/*
 * Gson fills this response from two JSON keys: geofences as GeoFenceData, and groups as an
 * optional list of untyped raw values.
 */
package com.syleno.enduser.network.apimodel.geo

import androidx.annotation.Keep
import com.syleno.enduser.data.map.GeoFenceData
import com.google.gson.annotations.SerializedName

@Keep
data class GeoFencesRes(
    @SerializedName("ct_fleet_get_geofence")
    val geoFenceList: List<GeoFenceData>,

    @SerializedName("ct_fleet_get_geofence_groups")
    val geoFenceGroups: List<Any>?
)
