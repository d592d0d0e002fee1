/*
 * Gson-mapped dealership record with contact details, coordinates and the distance to the user.
 */
package com.syleno.enduser.network.apimodel.oem

import com.google.gson.annotations.SerializedName

/**
 * It implements java.io.Serializable so a whole record can be put in a Bundle or Intent. Latitude,
 * longitude and distance are kept as strings, so they must be parsed before any maths.
 */
data class DealerShipRes(
    @SerializedName("address")
    val address: String,
    @SerializedName("created_ts")
    val createdTs: String,
    @SerializedName("dealership_name")
    val dealershipName: String,
    @SerializedName("dealerships_id")
    val dealershipsId: Int,
    @SerializedName("distanceToYourPosition")
    val distanceToYourPosition: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("latitude")
    val latitude: String,
    @SerializedName("longitude")
    val longitude: String,
    @SerializedName("oem_id")
    val oemId: Int,
    @SerializedName("phone")
    val phone: String
) : java.io.Serializable
