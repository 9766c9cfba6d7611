/*
 * Room DAO for spx_order_assign rows of type OrderAssignItem, supplying the EntityDao status
 * queries for that table.
 */
package app.orderdb

import androidx.room.Dao
import androidx.room.Query

@Dao
interface SpxOrderAssignDao : EntityDao<OrderAssignItem> {
    /**
     * The parameter named deliveryOrderId is compared with the express_id column; the method
     * returns null when no row matches.
     */
    @Query("SELECT * FROM spx_order_assign WHERE express_id=:deliveryOrderId")
    fun getByDeliveryOrderId(deliveryOrderId: String): OrderAssignItem?

    @Query("UPDATE spx_order_assign SET status=:status WHERE express_id=:deliveryOrderId")
    override fun updateStatus(deliveryOrderId: String, status: Int)

    @Query("SELECT * FROM spx_order_assign WHERE status=:status")
    override fun getByStatus(status: Int): List<OrderAssignItem>
}
