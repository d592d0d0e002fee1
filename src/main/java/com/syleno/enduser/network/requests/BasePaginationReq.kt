/*
 * Carries optional paging cursors; reset() returns a copy with both cursors cleared and leaves
 * this instance unchanged.
 */
package com.syleno.enduser.network.requests

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BasePaginationReq(
    @SerializedName("nextID")
    val nextID: Long? = null,

    @SerializedName("prevID")
    val prevID: Long? = null,
) {
    fun reset() = copy(nextID = null, prevID = null)
}
