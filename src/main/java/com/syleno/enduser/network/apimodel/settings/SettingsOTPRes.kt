/*
 * Reply to a settings OTP request, holding a nullable validUntil string.
 */
package com.syleno.enduser.network.apimodel.settings

import com.google.gson.annotations.SerializedName

data class SettingsOTPRes(
    @SerializedName("validUntil")
    val validUntil: String?,
)
