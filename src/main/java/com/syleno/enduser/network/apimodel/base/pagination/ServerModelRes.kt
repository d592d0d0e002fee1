/*
 * Only wraps pageInfo, which BasePaginationRes reaches through its serverModel field.
 */
package com.syleno.enduser.network.apimodel.base.pagination

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ServerModelRes(

    @SerializedName("pageInfo")
    val pageInfo: PageInfoRes?
)
