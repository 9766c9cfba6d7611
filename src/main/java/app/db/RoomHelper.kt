/*
 * Wraps Room setup so callers get a database builder from only a class and a name, with the
 * context read from AppContextHolder at each call. createMigration turns a lambda into a Migration
 * for one version step.
 */
package app.db

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import appstate.AppContextHolder

object RoomHelper {
    /**
     * Returns the object itself, so RoomHelper.instance and RoomHelper name the same singleton.
     */
    val instance get() = this

    fun <T : RoomDatabase> createDatabaseBuilder(cls: Class<T>, name: String): RoomDatabase.Builder<T> {
        // The context comes from AppContextHolder, so callers never pass one.
        return Room.databaseBuilder(AppContextHolder.getContext(), cls, name)
    }

    /**
     * Each call makes a new MigrationWithBlock; the block runs only when Room applies the
     * startVersion to endVersion step.
     */
    fun createMigration(startVersion: Int, endVersion: Int, block: (SupportSQLiteDatabase) -> Unit): Migration {
        return MigrationWithBlock(startVersion, endVersion, block)
    }

    private class MigrationWithBlock(
        oldVersion: Int,
        newVersion: Int,
        private val migrateBlock: (SupportSQLiteDatabase) -> Unit
    ) : Migration(oldVersion, newVersion) {

        override fun migrate(database: SupportSQLiteDatabase) {
            migrateBlock.invoke(database)
        }
    }

}
