package com.syleno.enduser.persistency.database.dao

import androidx.room.Dao
import androidx.room.Query

/** Room access to the marketing_controller table: when any marketing campaign was last seen. */
@Dao
interface ControllerDao {

    @Query("DELETE FROM marketing_controller")
    suspend fun clearController()
}
