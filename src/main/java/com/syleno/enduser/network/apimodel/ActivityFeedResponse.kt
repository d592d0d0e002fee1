/*
 * Holds one record as a Room row in the archive table, and implements Serializable so it can also
 * pass through Java serialization. Every column except the key is nullable; text fields default to
 * an empty string and numeric fields to 0.
 */
package com.syleno.enduser.network.apimodel

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "archive")
data class ActivityFeedResponse(
    @PrimaryKey var id: Int,
    var user_id: String? = "",
    var country: String? = "",
    var out_vehicle_id: String? = "",
    var out_registration: String? = "",
    var out_event_ts: String? = "",
    var out_latitude: String? = "",
    var out_longitude: String? = "",
    var out_driver: String? = "",
    var out_position_description: String? = "",
    var out_duration: String? = "",
    var out_avg_speed: String? = "",
    var out_alert_count: String? = "",
    var out_status: String? = "",
    var out_message: String? = "",
    var out_robot: String? = "",
    var out_start_odometer: String? = "",
    var out_end_odometer: String? = "",
    var out_vehicle_type: Int? = 0,
    var out_colour_code: String? = "",
    var terminal_event_type_id: Int? = 0,
    var ignition: Int? = 0,
    var clientVehicleDescription: String? = "",
    var vehicleDescription: String? = "",
    var isArchived : Int? = 0
) : Serializable
