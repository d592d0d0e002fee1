/*
 * Wraps a single version number that Gson serializes as the version field.
 */
package com.syleno.enduser.network.requests.reports

import com.google.gson.annotations.SerializedName

data class ReportsListReq(
    @SerializedName("version") val version: Int
)
