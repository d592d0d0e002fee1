/*
 * Holds the fields of a report generation request, which Gson writes under the annotated JSON
 * keys, for example userId as user_id.
 */
package com.syleno.enduser.network.requests.reports

import com.google.gson.annotations.SerializedName

data class ReportGenerateV2Req(
    @SerializedName("reportId") val reportId: Int,
    @SerializedName("user_id") val userId: String,
    @SerializedName("client_user_id") val clientUserId: String?,
    @SerializedName("vehicle_id") val vehicleId: Long,
    @SerializedName("start_date") val startDate: String?,
    @SerializedName("end_date") val endDate: String?
)
