/*
 * Wraps the list Gson reads from the JSON key response.
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

data class VerifyOtpResponse(
    @SerializedName("response") val response: List<VerifyOtpUsersResponse>
)
