/*
 * Request body sending the user's latitude and longitude, both as strings, to look up service
 * centers.
 */
package com.syleno.enduser.network.requests.oem

import com.google.gson.annotations.SerializedName

data class ServiceCentersReq(
    @SerializedName("myLatitude")
    val myLatitude: String,
    @SerializedName("myLongitude")
    val myLongitude: String
)
