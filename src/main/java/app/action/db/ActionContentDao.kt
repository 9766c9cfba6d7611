/*
 * Room access to action content rows: batch upsert, lookup by several action ids newest first, and
 * a check on category and read status.
 */
package app.action.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.action.data.ActionContentEntity

@Dao
interface ActionContentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(dataList: List<ActionContentEntity>)

    @Query("SELECT * FROM action_content WHERE action_id IN (:ids) ORDER BY create_time DESC")
    suspend fun getByIds(ids: List<Long>): List<ActionContentEntity>?

    @Query("SELECT COUNT(*)>0 FROM action_content WHERE action_cate=:actionCate AND read_status=:isUnRead")
    suspend fun hasUnread(actionCate: Int, isUnRead: Boolean): Boolean
}
