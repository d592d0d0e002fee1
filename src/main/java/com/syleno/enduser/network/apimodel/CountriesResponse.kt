/*
 * Wraps the list of countries found under the JSON key "countries".
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

data class CountriesResponse(
    @SerializedName("countries") val countries: List<CountryResponse>
)
