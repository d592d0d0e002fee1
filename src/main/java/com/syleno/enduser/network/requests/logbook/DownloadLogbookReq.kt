/*
 * Logbook download request naming a vehicle, start and end dates and a format; every field is a
 * nullable string sent under a snake_case JSON key.
 */
package com.syleno.enduser.network.requests.logbook

import com.google.gson.annotations.SerializedName

data class DownloadLogbookReq(
    @SerializedName("end_date")
    val endDate: String?,
    @SerializedName("format")
    val format: String?,
    @SerializedName("start_date")
    val startDate: String?,
    @SerializedName("vehicle")
    val vehicle: String?
)
