/*
 * Holds one report definition as a Java-serializable data class; apart from the integer report_id,
 * every setting is a string that defaults to empty.
 */
package com.syleno.enduser.network.apimodel.reports

import java.io.Serializable

/**
 * Since every parameter has a default, Kotlin also generates a no-argument constructor.
 */
data class ReportsType(
        var report_id: Int = 0,
        var report_name: String = "",
        var report_description: String = "",
        var report_icon: String = "",
        var button_fields: String = "",
        var result_fields: String = "",
        var parameter_fields: String = "",
        var maximum_date_range: String = "",
        var allow_all_vehicles: String = "",
        var allow_vehicle_groups: String = "",
        var label_fields: String = "",
        var show_result_as_list: String = "",
        var unit_fields: String = "",
        var show_data_limit: String = "",
        var data_limits: String = ""
) : Serializable
