/*
 * Room DAO for order_edit that upserts edit records, reads a bounded batch of recent rows with one
 * status, and clears the table.
 */
package app.orderdb

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.dao.base.BaseDao

@Dao
interface OrderEditDao : BaseDao<OrderEditEntity> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: OrderEditEntity)

    /**
     * Returns at most limit rows with the given status whose create_time is strictly after
     * expireTime.
     */
    @Query("SELECT * FROM order_edit WHERE create_time>:expireTime AND status=:status LIMIT (:limit)")
    fun getRecentByStatusLimit(status: Int, expireTime: Long, limit: Int): List<OrderEditEntity>

    /**
     * Removes every row, whatever its status or age.
     */
    @Query("DELETE FROM order_edit ")
    fun deleteAll()
}
