/*
 * Generic Room DAO base: insert replaces rows whose keys conflict, and delete removes the matching
 * rows.
 */
package app.dao.base

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy

interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg obj: T)

    @Delete
    suspend fun delete(vararg obj: T)
}
