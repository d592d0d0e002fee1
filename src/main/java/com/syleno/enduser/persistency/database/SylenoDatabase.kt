/*
 * Declares the Room database with five entity tables at schema version 7. It exposes one abstract
 * getter per DAO, which the generated subclass implements. It also adds a suspend helper that
 * clears data through three of those DAOs.
 */
package com.syleno.enduser.persistency.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.syleno.enduser.network.apimodel.ActivityFeedResponse
import com.syleno.enduser.persistency.database.dao.ArchiveDao
import com.syleno.enduser.persistency.database.dao.ControllerDao
import com.syleno.enduser.persistency.database.dao.MarketingCampaignDao
import com.syleno.enduser.persistency.database.dao.ReportTypeDao
import com.syleno.enduser.persistency.database.dao.ReportsTypesDao
import com.syleno.enduser.persistency.database.entities.marketing.MarketingCampaignEntity
import com.syleno.enduser.persistency.database.entities.marketing.MarketingController
import com.syleno.enduser.persistency.database.entities.reports.ReportsTypeController
import com.syleno.enduser.persistency.database.entities.reports.ReportsTypeEntity

/**
 * The table list here must stay in line with the table names the generated subclass tracks and
 * deletes. Raising the version needs a matching migration; the subclass supplies one from 6 to 7.
 */
@Database(
	entities = [ActivityFeedResponse::class, MarketingController::class, MarketingCampaignEntity::class,
		ReportsTypeController::class, ReportsTypeEntity::class],
	version = 7
)
abstract class SylenoDatabase : RoomDatabase() {

	abstract fun getArchiveDao(): ArchiveDao
	abstract fun getCampaignDao(): MarketingCampaignDao
	abstract fun getReportTypeDao(): ReportTypeDao
	abstract fun getControllerDao(): ControllerDao
	abstract fun getReportsTypesDao(): ReportsTypesDao

	/**
	 * The three DAO calls run one after another in this order, each on its own. If one throws, the
	 * earlier ones have already taken effect and the later ones are skipped. The campaign and
	 * report-type DAOs are not called here.
	 */
	suspend fun clearAllTablesSuspend() {
		getArchiveDao().deleteAllArchives()
		getControllerDao().clearController()
		getReportsTypesDao().clearReportsTypes()
	}

}
