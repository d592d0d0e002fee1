/*
 * Describes one named vehicle group whose vehicles list holds Long vehicle identifiers read from
 * JSON.
 */
package com.syleno.enduser.network.apimodel.fleet

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * vehicles starts as an empty mutable list, while the other fields start as null when their keys
 * are absent.
 */
@Keep
data class VehicleGroupRes(
    @SerializedName("group_vehicle_id")
    var groupVehicleId: Int? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("vehicles")
    var vehicles: MutableList<Long> = mutableListOf()
)
