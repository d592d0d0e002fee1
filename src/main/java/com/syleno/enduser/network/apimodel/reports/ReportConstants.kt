/*
 * Gathers shared constants for reports: numeric report ids, string keys and labels for time and
 * speed.
 */
package com.syleno.enduser.network.apimodel.reports

object ReportConstants {
    /**
     * Each report kind has its own id from 1 through 6; code that compares against these depends
     * on the exact numbers.
     */
    const val REPORT_SPEEDING_ID = 1
    const val REPORT_OVER_ROAD_SPEED_ID = 2
    const val REPORT_USAGE_REPORT_ID = 3
    const val REPORT_RISK_REPORT_ID = 4
    const val REPORT_LAST_POSITION_ID = 5
    const val REPORT_ALERTS_ID = 6

    const val KEY_TEMP = "temp"
    const val KEY_LIST_TITLE_LEFT = "temp_list_title_left"
    const val KEY_VEHICLE_ID = "vehicle_id"
    const val KEY_VEHICLE_DESC = "vehicle_description"
    const val KEY_CLIENT_VEHICLE_DESC = "client_vehicle_description"
    const val KEY_DRIVER = "driver"
    const val KEY_REGISTRATION = "registration"

    /**
     * REPORT_TIME ("time") and TIME ("Time") differ only in case, so case-sensitive lookups treat
     * them as separate keys.
     */
    const val REPORT_TIME = "time"
    const val TIME = "Time"
    const val SPEED  = "Speed"
}
