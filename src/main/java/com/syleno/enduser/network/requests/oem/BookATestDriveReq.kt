/*
 * Test-drive booking request with contact details, a booking date, a dealership and a model;
 * appType and countryCode default to null, so callers may leave them out. modelID is a Long, while
 * dealershipID is an Int.
 */
package com.syleno.enduser.network.requests.oem

import com.google.gson.annotations.SerializedName

data class BookATestDriveReq(
    @SerializedName("bookingDate")
    val bookingDate: String,
    @SerializedName("dealershipID")
    val dealershipID: Int,
    @SerializedName("email")
    val email: String,
    @SerializedName("modelID")
    val modelID: Long,
    @SerializedName("name")
    val name: String,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("appType")
    val appType: Int? = null,
    @SerializedName("countryCode")
    val countryCode: String? = null
)
