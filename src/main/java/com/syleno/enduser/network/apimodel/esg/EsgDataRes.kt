/*
 * Top-level Gson model for an ESG response, whose JSON keys are capitalised, unlike the lowercase
 * keys of the nested models.
 */
package com.syleno.enduser.network.apimodel.esg

import com.google.gson.annotations.SerializedName

data class EsgDataRes(
    @SerializedName("Data")
    val `data`: List<Data>,
    @SerializedName("Totals")
    val totals: Totals,
    @SerializedName("Trees")
    val trees: Int,
    @SerializedName("Units")
    val units: Units
)
