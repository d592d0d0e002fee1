/*
 * Generic response envelope carrying a request id, error text and code, a typed result and a
 * server timestamp.
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

data class NewBaseResponse<T>(
        @SerializedName("id")
        val id: Int,
        @SerializedName("error")
        val error: String?,
        @Deprecated("hash is deprecated")
        @SerializedName("hash")
        val hash: String?,
        @SerializedName("errorCode")
        val errorCode: Int,
        @SerializedName("result")
        val result: T,
        @SerializedName("serverTS")
        val serverTS: Long?
)
