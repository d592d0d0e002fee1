/*
 * Gson maps a report entry from a response, each key matching its property's name; the strings are
 * nullable, so a JSON null stays null.
 */
package com.syleno.enduser.network.apimodel.reports

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All parameters have defaults, so keys absent from the JSON keep them, such as a
 * maximum_date_range of 1.
 */
data class ReportsTypeRes(
        @SerializedName("report_id")
        var report_id: Int = 0,
        @SerializedName("report_name")
        var report_name: String? = "",
        @SerializedName("result_fields")
        var result_fields: String? = "",
        @SerializedName("maximum_date_range")
        var maximum_date_range: Int = 1,
        @SerializedName("label_fields")
        var label_fields: String? = "",
        @SerializedName("unit_fields")
        var unit_fields: String? = ""
) : Serializable
