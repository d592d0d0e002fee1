/*
 * Room table row that keeps one last-fetch timestamp, in epoch seconds, for each language key.
 */
package com.syleno.enduser.persistency.database.entities.reports

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * When no timestamp is passed, the row gets the construction-time instant.
 */
@Entity(tableName = ReportsTypeController.TABLE_NAME)
data class ReportsTypeController(
    @PrimaryKey var language : String,
    var lastTimeFetched: Long = LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant().epochSecond

){
    companion object {
        const val TABLE_NAME: String = "report_type_controller"
    }


}
