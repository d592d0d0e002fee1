/*
 * Pairs the page cursors with an optional total row count, nested under ServerModelRes.pageInfo.
 */
package com.syleno.enduser.network.apimodel.base.pagination

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PageInfoRes(
    @SerializedName("cursorRow")
    val cursorRow: CursorRowRes?,

    @SerializedName("totalRowCount")
    val totalRowCount: Int?
)
