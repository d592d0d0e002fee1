/*
 * Reads result, message and user id strings from the server's out_ keys, each null when absent.
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

data class UserSettingResponseModel(
    @SerializedName("out_result") var outResult: String? = null,
    @SerializedName("out_message") var outMessage: String? = null,
    @SerializedName("out_user_id") var outUserId: String? = null,
)
