/*
 * Holds one vehicle's record as parsed by Gson from a fleet API response: its identity, last
 * reported position and motion, ignition and input states, sensor and battery readings, display
 * text and an optional nested taximeter state. Every property is read-only and is mapped to its
 * JSON key by @SerializedName, so a Kotlin property name may differ from its key (eventTs reads
 * "event_ts"). Nothing here computes values; callers read the fields directly.
 */
package com.syleno.enduser.network.apimodel.fleet

import androidx.annotation.Keep
import com.syleno.enduser.network.apimodel.fleet.vehicle.TaxiMeterStateRes
import com.google.gson.annotations.SerializedName

@Keep
data class VehicleRes(
    @SerializedName("vehicle_id")
    val vehicleId:Long? = null,

    @SerializedName("registration")
    val registration:String? = null,

    @SerializedName("terminal_event_type_id")
    val terminal_event_type_id: Int = 0,

    @SerializedName("latitude")
    val latitude:String? = "",

    @SerializedName("longitude")
    val longitude:String? = "",

    @SerializedName("speed")
    val speed: Int?= null,

    @SerializedName("bearing")
    val bearing: Int?= null,

    @SerializedName("last_ignition")
    val last_ignition: String?= null,

    @SerializedName("ignition")
    val ignition: Int?= null,

    @SerializedName("event_description")
    val event_description: String?= null,

    @SerializedName("odometer")
    val odometer: Long?= null,

    @SerializedName("event_ts")
    val eventTs: String?= null,

    @SerializedName("input_state")
    val input_state: Int?= null,

    @SerializedName("input_state2")
    val input_state2: Int?= null,

    @SerializedName("position_description")
    val positionDescription:String? = null,

    @SerializedName("position_description_al")
    val positionDescriptionAL:String? = null,

    @SerializedName("clock")
    val clock:Int? = null,

    @SerializedName("vehicle_name")
    val vehicle_name:String? = "",

    @SerializedName("client_vehicle_description")
    val clientVehicleDescription:String?=null,

    @SerializedName("client_driver_description")
    val clientDriverDescription:String?=null,

    @SerializedName("temp1")
    val temp1:String?=null,

    @SerializedName("temp2")
    val temp2:String?=null,

    @SerializedName("temp3")
    val temp3:String?=null,

    @SerializedName("temp4")
    val temp4:String?=null,

    @SerializedName("vehicle_traffic_light")
    val vehicleTrafficLight:String?=null,

    @SerializedName("vehicle_description")
    val vehicleDescription:String?=null,

    @SerializedName("out_colour_code")
    val out_colour_code:String?=null,

    @SerializedName("out_vehicle_type")
    val out_vehicle_type:Int?=null,

    @SerializedName("out_robot")
    val outRobot:String?=null,

    @SerializedName("hide_trips")
    val hide_trips:Boolean?=null,

    @SerializedName("battery_percentage")
    val battery_percentage:String? = "",

    @SerializedName("power_on")
    val power_on:Boolean?=null,

    @SerializedName("is_battery_percentage")
    val is_battery_percentage:Boolean = false,

    @SerializedName("vext")
    val vext:String?= null,

    @SerializedName("vgsm")
    val vgsm:String?= null,
    @SerializedName("is_private")
    val is_private:Boolean = false,
    @SerializedName("has_esg")
    val hasEsg:Boolean = false,

    @SerializedName("taximeterState")
    val taximeterState: TaxiMeterStateRes? = null,
    @SerializedName("idle_start")
    val idleStart: String? = null,
    @SerializedName("rpm")
    val rpm: Int? = null
)
