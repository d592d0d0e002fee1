/*
 * Holds one country's settings read from JSON, with Gson mapping server keys such as fullURL and
 * language_api_code onto these properties.
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

/**
 * The defaults for languageApiCode and country_code apply only when this constructor is called
 * from Kotlin without those arguments.
 */
data class CountryResponse(
    @SerializedName("name") val name: String,
    @SerializedName("endpoint") val endpoint: String,
    @SerializedName("fullURL") val fullUrl: String,
    @SerializedName("appsURL") val appsUrl: String,
    @SerializedName("language_api_code") val languageApiCode: String? = "en",
    @SerializedName("country_code") val country_code: String? = "",
    @SerializedName("commsURL") val commsUrl: String?,
    @SerializedName("fleetWebUrl") val fleetWebUrl: String?,
    @SerializedName("isCoordinate") val isCoordinate: Boolean,
    @SerializedName("tiles") val tiles: String,
    @SerializedName("useMetric") val useMetric: Boolean
)
