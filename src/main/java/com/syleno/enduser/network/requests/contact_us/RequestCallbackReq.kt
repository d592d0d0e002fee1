/*
 * Gson request body holding a name, email and phone, each required and non-null.
 */
package com.syleno.enduser.network.requests.contact_us

import com.google.gson.annotations.SerializedName

data class RequestCallbackReq(
    @SerializedName("name")
    val name: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("phone")
    val phone: String
)
