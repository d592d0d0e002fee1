/*
 * Same shape and keys as TripDetailReq: a nullable vehicle id and string start and end timestamps.
 */
package com.syleno.enduser.network.requests.trips

import com.google.gson.annotations.SerializedName

data class TripListReq(
    @SerializedName("vehicleId") val vehicleId: Long?,
    @SerializedName("endTs") val endTs: String?,
    @SerializedName("startTs") val startTs: String?
)
