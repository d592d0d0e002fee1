/*
 * Wraps one boolean flag that Gson serializes under the setAlerts key.
 */
package com.syleno.enduser.network.requests.settings

import com.google.gson.annotations.SerializedName

data class SetFuelAlertsReq(
    @SerializedName("setAlerts") val setAlerts: Boolean
)
