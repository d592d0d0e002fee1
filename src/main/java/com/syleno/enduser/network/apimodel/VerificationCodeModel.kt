/*
 * Keeps the string Gson reads from the JSON key out_message, stored under out_result.
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

data class VerificationCodeModel(
    @SerializedName("out_message")
    var out_result: String? = null
)
