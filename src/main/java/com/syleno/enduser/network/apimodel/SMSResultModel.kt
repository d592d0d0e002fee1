/*
 * Gson maps the out_result, out_message and out_error_code keys into three nullable strings, each
 * left null when its key is absent.
 */
package com.syleno.enduser.network.apimodel

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SMSResultModel(
    @SerializedName("out_result") var result: String? = null,
    @SerializedName("out_message") var message: String? = null,
    @SerializedName("out_error_code") var errorCode: String? = null
)
