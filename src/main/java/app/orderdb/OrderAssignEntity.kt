/*
 * Room row for order_assign, keyed by delivery order id, holding a creation time, a mutable status
 * and the assignment info stored as a string.
 */
package app.orderdb

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "order_assign",
)
data class OrderAssignEntity(
    @PrimaryKey
    @ColumnInfo(name = "delivery_order_id")
    val deliveryOrderId: String,

    @ColumnInfo(name = "create_time")
    val createTime: Long,

    @ColumnInfo(name = "status")
    var status: Int,

    @ColumnInfo(name = "assign_order_info")
    var assignOrderInfo: String
)
