/*
 * Room row for table spx_order_complete: a creation time, a status code and an order info string,
 * under a generated integer id.
 */
package app.orderdb

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id left at its default 0 counts as unset on insert, so Room assigns a new id.
 */
@Entity(tableName = "spx_order_complete")
data class OrderCompleteItem(
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,

    @ColumnInfo(name = "create_time")
    val createTime: Long,

    @ColumnInfo(name = "status")
    var status: Int,

    @ColumnInfo(name = "order_info")
    var orderInfo: String
) {
    override fun toString(): String {
        return "SPXOrderCompleteTableItem(id=$id, createTime=$createTime, status=$status, orderInfo=$orderInfo)"
    }
}
