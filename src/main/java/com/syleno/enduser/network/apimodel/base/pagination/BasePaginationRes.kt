/*
 * Generic page wrapper that holds rows of type T plus the server's paging metadata; both may be
 * null.
 */
package com.syleno.enduser.network.apimodel.base.pagination

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BasePaginationRes<T>(
    @SerializedName("serverModel")
    val serverModel: ServerModelRes?,

    @SerializedName("rows")
    val rows: List<T>?
)
