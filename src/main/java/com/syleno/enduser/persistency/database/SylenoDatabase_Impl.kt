/*
 * Implements the abstract database for Room. It builds the SQLite open helper, the invalidation
 * tracker, the migration list and the converter and spec maps. It also hands out DAOs. Each DAO is
 * created lazily on first request and then reused, so every caller shares one instance per
 * database object.
 */
package com.syleno.enduser.persistency.database

import android.content.Context
import androidx.camera.camera2.internal.p0
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.work.impl.model.h
import androidx.work.impl.model.r
import com.syleno.enduser.persistency.database.dao.ArchiveDao
import com.syleno.enduser.persistency.database.dao.ControllerDao
import com.syleno.enduser.persistency.database.dao.MarketingCampaignDao
import com.syleno.enduser.persistency.database.dao.ReportTypeDao
import com.syleno.enduser.persistency.database.dao.ReportsTypesDao
import java.util.Collections

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SylenoDatabase_Impl : SylenoDatabase() {
  /**
   * Unlike the other four DAOs, which take the database in their constructor, this one is
   * assembled by setting its database and three statement fields after construction. All fields
   * must be set before the instance is returned.
   */
  private val _archiveDao: Lazy<ArchiveDao> = lazy {
    val dao = ArchiveDao()
    dao.database = this
    dao.insertionAdapter = androidx.work.impl.model.b(this, 7)
    dao.updateAdapter = r(this, 1)
    dao.deleteAllStatement = h(this, 20)
    dao
  }

  private val _reportTypeDao: Lazy<ReportTypeDao> = lazy {
    ReportTypeDao(this)
  }

  private val _campaignDao: Lazy<MarketingCampaignDao> = lazy {
    MarketingCampaignDao(this)
  }

  private val _controllerDao: Lazy<ControllerDao> = lazy {
    ControllerDao(this)
  }

  private val _reportsTypesDao: Lazy<ReportsTypesDao> = lazy {
    ReportsTypesDao(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The two strings are Room's identity and legacy schema hashes. They are compared with the
    // hash stored in an existing database file to detect a schema that does not match these
    // entities.
    val openHelper = RoomOpenHelper(config, androidx.work.impl.o(this), "3030a4eb8828900c5c0b4aa3850484fa",
        "60712f70ca0b4758be091553e5868efa")
    val context: Context = config.context
    val configuration = p0(context, config.name, openHelper, false, false)
    return config.sqliteOpenHelperFactory.create(configuration)
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val shadowTablesMap = HashMap<String, String>(0)
    val viewTables = HashMap<String, Set<String>>(0)
    // No shadow tables or views are tracked. These five names must match the entity table names,
    // or writes to an unlisted table will not notify observers.
    return InvalidationTracker(this, shadowTablesMap, viewTables, "archive", "marketing_controller",
        "marketing_campaigns", "report_type_controller", "reports_types")
  }

  /**
   * All five deletes share one transaction, so either every table is emptied or, if an exception
   * skips setTransactionSuccessful, all are rolled back. The finally block still runs a full WAL
   * checkpoint. It then runs VACUUM only when no outer transaction is open, since SQLite refuses
   * VACUUM inside a transaction.
   */
  public override fun clearAllTables() {
    super.assertNotMainThread()
    val db = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      db.execSQL("DELETE FROM `archive`")
      db.execSQL("DELETE FROM `marketing_controller`")
      db.execSQL("DELETE FROM `marketing_campaigns`")
      db.execSQL("DELETE FROM `report_type_controller`")
      db.execSQL("DELETE FROM `reports_types`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!db.inTransaction()) {
        db.execSQL("VACUUM")
      }
    }
  }

  /**
   * A new list is built on each call with a single entry covering the step from version 6 to the
   * declared version 7. The spec map passed in is not read.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val migrations = mutableListOf<Migration>()
    migrations.add(DatabaseMigration(6, 7, 1))
    return migrations
  }

  /**
   * Every DAO maps to an empty list, meaning none of them requires a type converter.
   */
  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(ArchiveDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(ReportTypeDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(MarketingCampaignDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(ControllerDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(ReportsTypesDao::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  /**
   * The set is empty because the one auto-migration needs no spec class.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * Kotlin's lazy is synchronized by default, so concurrent first calls still produce one DAO.
   */
  public override fun getArchiveDao(): ArchiveDao = _archiveDao.value

  public override fun getReportTypeDao(): ReportTypeDao = _reportTypeDao.value

  public override fun getCampaignDao(): MarketingCampaignDao = _campaignDao.value

  public override fun getControllerDao(): ControllerDao = _controllerDao.value

  public override fun getReportsTypesDao(): ReportsTypesDao = _reportsTypesDao.value
}
