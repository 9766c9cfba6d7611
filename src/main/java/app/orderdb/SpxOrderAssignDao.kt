package app.orderdb

import androidx.room.Dao
import androidx.room.Query

@Dao
interface SpxOrderAssignDao : EntityDao<OrderAssignItem> {
    /**
     * Despite the parameter name, this matches express_id; null when nothing matches.
     */
    @Query("SELECT * FROM spx_order_assign WHERE express_id=:deliveryOrderId")
    fun getByDeliveryOrderId(deliveryOrderId: String): OrderAssignItem?
}
