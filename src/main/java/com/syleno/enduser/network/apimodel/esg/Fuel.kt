/*
 * Gson model holding the fuel average and total figures inside Totals.
 */
package com.syleno.enduser.network.apimodel.esg

import com.google.gson.annotations.SerializedName

data class Fuel(
    @SerializedName("average")
    val average: Double,
    @SerializedName("total")
    val total: Double
)
