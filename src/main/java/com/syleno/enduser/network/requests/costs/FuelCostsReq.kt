/*
 * Gson body with start and end dates as plain strings and validated as Int.
 */
package com.syleno.enduser.network.requests.costs

import com.google.gson.annotations.SerializedName

data class FuelCostsReq(
    @SerializedName("start_date")
    val startDate: String,
    @SerializedName("end_date")
    val endDate: String,
    @SerializedName("validated")
    val validated: Int
)
