package app.orderdb

import androidx.room.Dao
import androidx.room.Query

@Dao
interface OrderStackingAssignDao : EntityDao<OrderStackingAssignEntity> {
    /**
     * Matches the single row whose primary_key equals the given string, or null without one.
     */
    @Query("SELECT * FROM order_stacking_assign WHERE primary_key=:primaryKey")
    fun getByPrimaryKey(primaryKey: String): OrderStackingAssignEntity?

    @Query("UPDATE order_stacking_assign SET status=:status WHERE primary_key=:deliveryOrderId")
    override fun updateStatus(deliveryOrderId: String, status: Int)

    @Query("SELECT * FROM order_stacking_assign WHERE status=:status")
    override fun getByStatus(status: Int): List<OrderStackingAssignEntity>
}
