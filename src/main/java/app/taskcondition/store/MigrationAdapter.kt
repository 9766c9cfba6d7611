/*
 * Room Migration that hands the step from startVersion to endVersion to a supplied lambda, so
 * migrations can be written inline.
 */
package app.taskcondition.store

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal class MigrationAdapter(
    startVersion: Int,
    endVersion: Int,
    private val block: (database: SupportSQLiteDatabase) -> Unit
) : Migration(startVersion, endVersion) {
    override fun migrate(database: SupportSQLiteDatabase) {
        block(database)
    }
}
