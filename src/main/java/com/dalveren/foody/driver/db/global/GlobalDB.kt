package com.dalveren.foody.driver.db.global

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.db.RoomHelper
import app.logging2.LogManager
import splash.SplashHistory

/**
 * The version must equal the target of the last migration; adding an entity needs a bump and a new
 * migration.
 */
@Database(version = 2, entities = [SplashHistory::class])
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
     * Add each new migration here too, or upgrades from older versions fail.
     */
    fun getMigration() = M_1_2
  }

  companion object {
    internal fun build(): GlobalDB =
        RoomHelper.createDatabaseBuilder(GlobalDB::class.java, "global")
            .addMigrations(MIGRATIONS.getMigration())
            .addCallback(object : RoomDatabase.Callback() {
              // Runs only when the file is first created, not after a migration from version 1.
              override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
                LogManager.logWarning("GlobalDB") { "[onCreate]" }
              }
            })
            .build()
  }

}
