/*
 * Settings reply that groups the alerts and startPrevent sections, either of which may be null.
 */
package com.syleno.enduser.network.apimodel.settings

import com.google.gson.annotations.SerializedName

data class SettingsRes(
    @SerializedName("alerts")
    val alerts: Alerts?,
    @SerializedName("startPrevent")
    val startPrevent: StartPrevent?,
)
