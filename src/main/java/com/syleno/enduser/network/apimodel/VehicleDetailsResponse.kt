/*
 * Holds lists of makes, models and build years; Gson reads buildYear from the build_year key.
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

data class VehicleDetailsResponse(
    val make: List<String>? = null,
    val model: List<String>? = null,
    @SerializedName("build_year")
    val buildYear: List<String>? = null
)
