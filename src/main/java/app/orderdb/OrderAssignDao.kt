/*
 * Room DAO for order_assign that supplies the status queries EntityDao leaves abstract, matching
 * rows on the delivery_order_id column or on status.
 */
package app.orderdb

import androidx.room.Dao
import androidx.room.Query

@Dao
interface OrderAssignDao : EntityDao<OrderAssignEntity> {
    /**
     * Returns null when no row has that id; the column is the primary key, so at most one row can
     * match.
     */
    @Query("SELECT * FROM order_assign WHERE delivery_order_id=:deliveryOrderId")
    fun getByDeliveryOrderId(deliveryOrderId: String): OrderAssignEntity?

    @Query("UPDATE order_assign SET status=:status WHERE delivery_order_id=:deliveryOrderId")
    override fun updateStatus(deliveryOrderId: String, status: Int)

    @Query("SELECT * FROM order_assign WHERE status=:status")
    override fun getByStatus(status: Int): List<OrderAssignEntity>
}
