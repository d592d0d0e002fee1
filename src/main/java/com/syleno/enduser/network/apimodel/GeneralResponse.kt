/*
 * Carries one string taken from the JSON key response.
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

data class GeneralResponse (
    @SerializedName("response") val response: String
)
