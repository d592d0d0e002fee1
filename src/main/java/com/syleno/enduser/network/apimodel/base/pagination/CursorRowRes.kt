/*
 * Holds the cursors for the next and previous pages; either is null when the key is absent.
 */
package com.syleno.enduser.network.apimodel.base.pagination

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CursorRowRes(
    @SerializedName("nextCursor")
    val nextCursor: Long?,
    @SerializedName("prevCursor")
    val prevCursor: Long?
)
