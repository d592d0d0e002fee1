/*
 * Gson model for one day's entry in an ESG response, with its CO2 and fuel used.
 */
package com.syleno.enduser.network.apimodel.esg

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("co2")
    val co2: Double,
    @SerializedName("day")
    val day: String,
    @SerializedName("fuel_used")
    val fuelUsed: Double
)
