/*
 * Request body whose single "compact" flag is true unless the caller passes false.
 */
package com.syleno.enduser.network.requests.geo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GeoFencesReq(
    @SerializedName("compact")
    val compact: Boolean = true
)
