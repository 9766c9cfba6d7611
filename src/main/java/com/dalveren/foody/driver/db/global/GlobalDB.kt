/*
 * Declares the app-wide Room database, at schema version 3, holding splash history and records of
 * announcements already shown. build() registers both migrations, so a database at version 1 moves
 * through 1→2 and then 2→3.
 */
package com.dalveren.foody.driver.db.global

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.announcement.AnnouncementDao
import app.announcement.AnnouncementRecord
import app.db.RoomHelper
import app.logging2.LogManager
import splash.SplashHistory

@Database(version = 3, entities = [SplashHistory::class, AnnouncementRecord::class])
abstract class GlobalDB : RoomDatabase() {
  /**
   * [Migration] migrations list
   */
  private object MIGRATIONS {
    /**
     * 1 -> 2: add showTime column to splash_history
     */
    @Suppress("LocalVariableName")
    private val M_1_2 = RoomHelper.createMigration(1, 2) { database ->
      database.execSQL("ALTER TABLE splash_history ADD COLUMN showTime TEXT")
    }

    /**
     * 2 -> 3: add the announcement table (popups already shown)
     */
    @Suppress("LocalVariableName")
    private val M_2_3 = RoomHelper.createMigration(2, 3) { database ->
      database.execSQL("CREATE TABLE IF NOT EXISTS announcement (id INTEGER NOT NULL, create_time INTEGER NOT NULL, PRIMARY KEY(id))")
    }

    fun getMigration() = arrayOf(M_1_2, M_2_3)
  }

  companion object {
    /**
     * The database file is named "global". Callers reach it through DB.global, which builds it
     * lazily once.
     */
    internal fun build(): GlobalDB =
        RoomHelper.createDatabaseBuilder(GlobalDB::class.java, "global")
            .addMigrations(*MIGRATIONS.getMigration())
            .addCallback(object : RoomDatabase.Callback() {
              override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
                // Room calls onCreate only when the database is first created, not when it is
                // opened or migrated. The log line therefore marks a fresh install of this
                // database.
                LogManager.logWarning("GlobalDB") { "[onCreate]" }
              }
            })
            .build()
  }

  abstract fun announcementDao(): AnnouncementDao

}
