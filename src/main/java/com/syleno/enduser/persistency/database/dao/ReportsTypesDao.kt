package com.syleno.enduser.persistency.database.dao

import androidx.room.Dao
import androidx.room.Query

/** Room access to the reports_types table: the report types fetched per language. */
@Dao
interface ReportsTypesDao {

    @Query("DELETE FROM reports_types")
    suspend fun clearReportsTypes()
}
