/*
 * Carries a setting type, a boolean value and an otp that defaults to null when it is not passed.
 */
package com.syleno.enduser.network.requests.settings

import com.google.gson.annotations.SerializedName

data class SettingsStartPreventOTPReq(
    @SerializedName("setting_type") val settingType: Int,
    @SerializedName("value") val value: Boolean,
    @SerializedName("otp") val otp: Int? = null
)
