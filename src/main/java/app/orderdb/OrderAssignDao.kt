package app.orderdb

import androidx.room.Dao
import androidx.room.Query

@Dao
interface OrderAssignDao : EntityDao<OrderAssignEntity> {
    /**
     * Null when no row has this delivery_order_id.
     */
    @Query("SELECT * FROM order_assign WHERE delivery_order_id=:deliveryOrderId")
    fun getByDeliveryOrderId(deliveryOrderId: String): OrderAssignEntity?
}
