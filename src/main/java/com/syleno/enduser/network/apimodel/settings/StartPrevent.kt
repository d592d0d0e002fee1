/*
 * Maps the JSON keys user and subuser onto adminNeedsOTP and subuserNeedsOTP, both nullable.
 */
package com.syleno.enduser.network.apimodel.settings

import com.google.gson.annotations.SerializedName

data class StartPrevent(
    @SerializedName("user")
    val adminNeedsOTP: Boolean?,
    @SerializedName("subuser")
    val subuserNeedsOTP: Boolean?
)
