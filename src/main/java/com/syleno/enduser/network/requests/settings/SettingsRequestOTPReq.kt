/*
 * Carries a setting_id plus a private debug flag that defaults to null.
 */
package com.syleno.enduser.network.requests.settings

import com.google.gson.annotations.SerializedName

data class SettingsRequestOTPReq(
    @SerializedName("debug") private val debug: Boolean? = null,
    @SerializedName("setting_id") val settingId: Int
)
