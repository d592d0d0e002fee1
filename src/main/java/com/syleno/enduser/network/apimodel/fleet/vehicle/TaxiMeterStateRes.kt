/*
 * Gson maps the JSON keys state and fare onto these strings, which stay null when a key is
 * missing.
 */
package com.syleno.enduser.network.apimodel.fleet.vehicle

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TaxiMeterStateRes(
    @SerializedName("state")
    var state: String? = null,
    @SerializedName("fare")
    var fare: String? = null
)
