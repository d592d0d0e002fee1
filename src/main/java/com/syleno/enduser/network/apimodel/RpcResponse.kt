package com.syleno.enduser.network.apimodel

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * The JSON-RPC answer: the request's id and either the result or an error.
 */
data class RpcResponse(
    @SerializedName("id")
    val id: String?,
    @SerializedName("result")
    val result: JsonElement?,
    @SerializedName("error")
    val error: Error?
) {
    /**
     * The server's error code and message.
     */
    data class Error(
        @SerializedName("code")
        val code: Int?,
        @SerializedName("message")
        val message: String?
    )
}
