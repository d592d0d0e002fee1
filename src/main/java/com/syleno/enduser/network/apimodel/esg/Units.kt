/*
 * Gson model giving the unit labels, as strings, for CO2 and fuel values.
 */
package com.syleno.enduser.network.apimodel.esg

import com.google.gson.annotations.SerializedName

data class Units(
    @SerializedName("co2")
    val co2: String,
    @SerializedName("fuel")
    val fuel: String
)
