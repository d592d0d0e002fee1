/*
 * Request body for booking a service, with the customer's name, email, phone and notes, a booking
 * date string, and the IDs of the chosen service center, service type and vehicle; no field has a
 * default, so the caller must supply every one.
 */
package com.syleno.enduser.network.requests.oem

import com.google.gson.annotations.SerializedName

data class BookAServiceReq(
    @SerializedName("bookingDate")
    val bookingDate: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("notes")
    val notes: String,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("serviceCenterID")
    val serviceCenterID: Int,
    @SerializedName("serviceTypeID")
    val serviceTypeID: Int,
    @SerializedName("vehicleID")
    val vehicleID: String
)
