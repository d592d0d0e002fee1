/*
 * Gson request body for a vehicle and a time range, with timestamps sent as strings; any field
 * left null is omitted under Gson's default settings.
 */
package com.syleno.enduser.network.requests.trips

import com.google.gson.annotations.SerializedName

data class TripDetailReq(
    @SerializedName("vehicleId") val vehicleId: Long?,
    @SerializedName("endTs") val endTs: String?,
    @SerializedName("startTs") val startTs: String?
)
