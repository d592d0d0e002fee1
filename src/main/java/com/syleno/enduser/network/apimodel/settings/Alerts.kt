/*
 * Alert settings from the settings JSON: a time-limit string plus nullable alert and cost flags.
 */
package com.syleno.enduser.network.apimodel.settings

import com.google.gson.annotations.SerializedName

data class Alerts(
    @SerializedName("limit_time")
    val limit_time: String = "",
    @SerializedName("enabled")
    val enabled: Boolean? = null,
    @SerializedName("costsEnabled")
    val costsEnabled: Boolean? = null
)
