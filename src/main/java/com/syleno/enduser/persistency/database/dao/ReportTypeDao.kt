package com.syleno.enduser.persistency.database.dao

import androidx.room.Dao

/** Room access to the report_type_controller table; nothing in the tree calls it yet. */
@Dao
interface ReportTypeDao
