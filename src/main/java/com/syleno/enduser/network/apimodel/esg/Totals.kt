/*
 * Gson model grouping the CO2 and fuel aggregates of an ESG response.
 */
package com.syleno.enduser.network.apimodel.esg

import com.google.gson.annotations.SerializedName

data class Totals(
    @SerializedName("co2")
    val co2: Co2,
    @SerializedName("fuel")
    val fuel: Fuel
)
