/*
 * Request body giving a required dealership ID plus an optional country code that defaults to
 * null.
 */
package com.syleno.enduser.network.requests.oem

import com.google.gson.annotations.SerializedName

data class ServiceDealershipVehiclesReq(
    @SerializedName("dealershipID")
    val dealershipID: Int,
    @SerializedName("countryCode")
    val countryCode: String? = null
)
