/*
 * Carries one asset tracker's report, with its id, battery state, position, event time, heading
 * and display details, as Gson reads it from the annotated keys.
 */
package com.syleno.enduser.network.apimodel.fleet.asset

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only terminal_event_type_id is non-nullable. latitude, longitude and event_ts are kept as
 * strings, so callers must parse them and handle null.
 */
@Keep
data class AssetRes(
    @SerializedName("asset_tracker_id")
    val asset_tracker_id: Long?,
    @SerializedName("battery")
    val battery: BatteryRes?,
    @SerializedName("latitude")
    val latitude: String?,
    @SerializedName("longitude")
    val longitude: String?,
    @SerializedName("event_ts")
    val event_ts: String?,
    @SerializedName("bearing")
    val bearing: Int? = null,
    @SerializedName("vehicle_name")
    val vehicle_name: String? = "",
    @SerializedName("position_description")
    val positionDescription: String? = null,
    @SerializedName("terminal_event_type_id")
    val terminal_event_type_id : Int = 0,
    @SerializedName("clock")
    val clock : Int? = null,
    @SerializedName("out_colour_code")
    val out_colour_code: String? = null,
    @SerializedName("out_vehicle_type")
    val out_vehicle_type: Int? = null,
    @SerializedName("out_robot")
    val outRobot: String? = null,
    @SerializedName("client_vehicle_description")
    val clientVehicleDescription: String? = null,
) {

}
