package com.syleno.enduser.persistency.database.entities.reports

import java.time.LocalDateTime
import java.time.ZoneId

/**
 * lastTimeFetched defaults to the current time in epoch seconds, taken when the instance is
 * created, using the device's default zone.
 */
data class ReportsTypeController(
    var language : String,
    var lastTimeFetched: Long = LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant().epochSecond

){
    companion object {
        const val TABLE_NAME: String = "report_type_controller"
    }


}
