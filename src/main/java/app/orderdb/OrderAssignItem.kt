/*
 * Room row for table spx_order_assign, keyed by express_id, holding a creation time, a status code
 * and the assignment info, which is kept as one string column.
 */
package app.orderdb

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "spx_order_assign")
data class OrderAssignItem(
    @ColumnInfo(name = "express_id")
    @PrimaryKey
    val expressId: String,

    @ColumnInfo(name = "create_time")
    val createTime: Long,

    @ColumnInfo(name = "status")
    var status: Int,

    @ColumnInfo(name = "spx_assign_order_info")
    var spxAssignOrderInfo: String
) {
    override fun toString(): String {
        return "SPXOrderAssignTableItem(expressId=$expressId, createTime=$createTime, status=$status, spxAssignOrderInfo=$spxAssignOrderInfo)"
    }
}
