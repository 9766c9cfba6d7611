package app.orderdb

import androidx.room.Dao
import androidx.room.Query

@Dao
interface OrderStackingAssignDao : EntityDao<OrderStackingAssignEntity> {
    /**
     * Matches the single row whose primary_key equals the given string.
     */
    @Query("SELECT * FROM order_stacking_assign WHERE primary_key=:primaryKey")
    fun getByPrimaryKey(primaryKey: String): OrderStackingAssignEntity
}
