/*
 * Gson body of two date strings plus a vehicle ID defaulting to null.
 */
package com.syleno.enduser.network.requests.esg

import com.google.gson.annotations.SerializedName

data class EsgDataReq(
    @SerializedName("endDate")
    val endDate: String,
    @SerializedName("startDate")
    val startDate: String,
    @SerializedName("vehicleId")
    val vehicleId: Long? = null
)
