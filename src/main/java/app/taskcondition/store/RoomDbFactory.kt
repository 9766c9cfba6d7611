/*
 * Creates Room database builders and lambda-based migrations, always building against the
 * application context held by AppContextHolder.
 */
package app.taskcondition.store

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import appstate.AppContextHolder

internal object RoomDbFactory {
    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance get() = this
    fun <T : RoomDatabase> createBuilder(cls: Class<T>, name: String): RoomDatabase.Builder<T> {
        return Room.databaseBuilder(AppContextHolder.context, cls, name)
    }

    fun createMigration(
        startVersion: Int,
        endVersion: Int,
        block: (database: SupportSQLiteDatabase) -> Unit
    ): Migration {
        return MigrationAdapter(startVersion, endVersion, block)
    }
}
