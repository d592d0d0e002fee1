/*
 * Room table row describing one report type in one language, with text fields and a maximum date
 * range.
 */
package com.syleno.enduser.persistency.database.entities.reports

import androidx.room.Entity

/**
 * Composite key: the same report_id may appear once per language, never twice in one language.
 */
@Entity(tableName = ReportsTypeEntity.TABLE_NAME, primaryKeys = ["language", "report_id"])
data class ReportsTypeEntity(
    var language:String = "en",
    var report_id: Int = 0,
    var report_name: String? = "",
    var result_fields: String? = "",
    var maximum_date_range: Int = 0,
    var label_fields:String? = "",
    var unit_fields:String? = ""
){
    companion object {
        const val TABLE_NAME: String = "reports_types"
    }
}
