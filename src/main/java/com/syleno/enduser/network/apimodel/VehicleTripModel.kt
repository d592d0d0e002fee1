/*
 * Holds one vehicle telemetry record, which Gson fills from a JSON object using the key named in
 * each SerializedName annotation. Nothing here computes or checks values: it is a plain holder
 * that other code reads after parsing. Every constructor parameter has a default, so Kotlin also
 * generates a no-argument constructor, and any key missing from the JSON leaves that property at
 * its default. All properties are vars, so a parsed instance can be changed in place. Because this
 * is a data class, equality and hashCode compare every property listed here.
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

/**
 * The annotation strings, not the Kotlin names, bind each property to its JSON key, so they must
 * match the server's spelling exactly, as with recieved_ts. A property can be renamed freely, but
 * changing its annotation stops it from being filled. Only longitude and latitude are non-null;
 * they default to 0.0, so a record without coordinates reads as the point 0.0, 0.0 rather than as
 * null. Every other property is null when its key is absent. Readings such as fuel_level and
 * oil_temp are typed String, so they need parsing before any arithmetic.
 */
data class VehicleTripModel(
     @SerializedName("terminal_event_id")
     var terminalEventId: String? = null,
     @SerializedName("terminal_event_type_id")
     var terminalEventTypeId: Int? = null,
     @SerializedName("terminal_id")
     var terminalId: Long? = null,
     @SerializedName("vehicle_id")
     var vehicleId: Long? = null,
     @SerializedName("recieved_ts")
     var recievedTs: String? = null,
     @SerializedName("longitude")
     var longitude: Double = 0.0,
     @SerializedName("latitude")
     var latitude: Double = 0.0,
     @SerializedName("speed")
     var speed: Int? = null,
     @SerializedName("bearing")
     var bearing: Int? = null,
     @SerializedName("ignition")
     var ignition: Int? = null,
     @SerializedName("event_geom")
     var eventGeom: String? = null,
     @SerializedName("event_description")
     var eventDescription: String? = null,
     @SerializedName("road_speed")
     var roadSpeed: Int? = null,
     @SerializedName("odometer")
     var odometer: Long? = null,
     @SerializedName("event_ts")
     var eventTs: String? = null,
     @SerializedName("gps_fix_type")
     var gpsFixType: Int? = null,
     @SerializedName("gps_accuracy")
     var gpsAccuracy: Int? = null,
     @SerializedName("exceptions")
     var exceptions: Int? = null,
     @SerializedName("input_state")
     var inputState: String? = null,
     @SerializedName("output_state")
     var outputState: Int? = null,
     @SerializedName("vgsm")
     var vgsm: String? = null,
     @SerializedName("vext")
     var vext: String? = null,
     @SerializedName("linear_g")
     var linearG: String? = null,
     @SerializedName("lateral_g")
     var lateralG: String? = null,
     @SerializedName("position_description_id")
     var positionDescriptionId: Long? = null,
     @SerializedName("gprs")
     var gprs: Int? = null,
     @SerializedName("analog_0")
     var analog0: Int? = null,
     @SerializedName("analog_1")
     var analog1: Int? = null,
     @SerializedName("user_id")
     var userId: Int? = null,
     @SerializedName("analog_2")
     var analog2: Int? = null,
     @SerializedName("x_accel")
     var xAccel: String? = null,
     @SerializedName("y_accel")
     var yAccel: String? = null,
     @SerializedName("z_accel")
     var zAccel: String? = null,

     @SerializedName("rpm")
     var rpm: Int? = null,
     @SerializedName("fuel_level")
     var fuelLevel: String? = null,
     @SerializedName("oil_temp")
     var oilTemp: String? = null,
     @SerializedName("water_temp")
     var waterTemp: String? = null,
     @SerializedName("oil_pressure")
     var oilPressure: String? = null,
     @SerializedName("abs_engine_load")
     var absEngineLoad: String? = null,
     @SerializedName("calc_engine_load")
     var calcEngineLoad: String? = null,
     @SerializedName("throttle_position")
     var throttlePosition: Int? = null,
     @SerializedName("manifold_pressure")
     var manifoldPressure: String? = null,
     @SerializedName("fuel_flow_rate")
     var fuelFlowRate: String? = null,
     @SerializedName("fuel_use")
     var fuelUse: String? = null,
     @SerializedName("altitude")
     var altitude: Int? = null,
     @SerializedName("msg_type")
     var msgType: Int? = null,
     @SerializedName("clock")
     var clock: Int? = null,
     @SerializedName("gear")
     var gear: Int? = null,
     @SerializedName("position_description")
     var positionDescription: String? = null,

     @SerializedName("x0")
     var x0: Int? = null,
     @SerializedName("y0")
     var y0: Int? = null,
     @SerializedName("z")
     var z: Int? = null,
     @SerializedName("symbol")
     var symbol: String? = null,

     @SerializedName("shapeId")
     var shapeId: String? = null,
)
