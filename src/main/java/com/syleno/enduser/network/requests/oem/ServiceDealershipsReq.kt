/*
 * Dealership lookup request with the user's position as latitude and longitude strings, a required
 * appType, and an optional countryCode that defaults to null.
 */
package com.syleno.enduser.network.requests.oem

import com.google.gson.annotations.SerializedName

data class ServiceDealershipsReq(
    @SerializedName("myLatitude")
    val myLatitude: String,
    @SerializedName("myLongitude")
    val myLongitude: String,
    @SerializedName("appType")
    val appType: Int,
    @SerializedName("countryCode")
    val countryCode: String? = null
)
