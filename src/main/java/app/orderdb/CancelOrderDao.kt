/*
 * Room access to the order_cancel table: it upserts cancel records keyed by deliveryId, changes
 * their status, and reads recent rows with one status.
 */
package app.orderdb

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CancelOrderDao {
    /**
     * REPLACE means a record whose deliveryId already exists overwrites the stored row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(orderInfo: OrderCancelEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(pushMessageItem: List<OrderCancelEntity>)

    @Query("UPDATE order_cancel SET status=:status WHERE deliveryId=:deliveryId")
    fun updateStatus(deliveryId: String, status: Int)

    /**
     * The comparison is strict: with expireTime 1000, a row created at 1000 is excluded and one
     * created at 1001 is returned.
     */
    @Query("SELECT * FROM order_cancel WHERE create_time>:expireTime AND status=:status")
    fun getRecentByStatus(status: Int, expireTime: Long): List<OrderCancelEntity>
}
