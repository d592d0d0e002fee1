package com.syleno.enduser.persistency.database.dao

import androidx.room.Dao
import androidx.room.Query

/** Room access to the archive table: the activity feed items the user archived. */
@Dao
interface ArchiveDao {

    @Query("DELETE FROM archive")
    suspend fun deleteAllArchives()
}
