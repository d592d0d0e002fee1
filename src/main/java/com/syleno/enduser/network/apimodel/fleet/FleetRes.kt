/*
 * Models a fleet response as three nullable lists that Gson fills from the annotated JSON keys.
 */
package com.syleno.enduser.network.apimodel.fleet

import androidx.annotation.Keep
import com.syleno.enduser.network.apimodel.fleet.asset.AssetRes
import com.google.gson.annotations.SerializedName

/**
 * Callers must null-check each list: fleetlist and vehicleGroup start empty, assetTrackers starts
 * null, and a JSON null can replace any of them.
 */
@Keep
data class FleetRes(
    @SerializedName("fleetlist")
    var fleetlist: List<VehicleRes>? = listOf(),
    @SerializedName("vehiclegroup")
    val vehicleGroup: List<VehicleGroupRes>? = listOf(),
    @SerializedName("assetTrackers")
    val assetTrackers: List<AssetRes>? = null
)
