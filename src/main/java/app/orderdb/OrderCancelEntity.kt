/*
 * Room row for order_cancel, keyed by deliveryId; CancelOrderDao filters these rows by create_time
 * and status and rewrites status in place.
 */
package app.orderdb

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * cancelInfo is the only nullable column; every other field must be non-null.
 */
@Entity(tableName = "order_cancel")
data class OrderCancelEntity(
    @PrimaryKey
    @ColumnInfo(name = "deliveryId")
    val deliveryId: String,

    @ColumnInfo(name = "orderId")
    val orderId: String,

    @ColumnInfo(name = "storeId")
    val storeId: String,

    @ColumnInfo(name = "create_time")
    val createTime: Long,

    @ColumnInfo(name = "status")
    var status: Int,

    @ColumnInfo(name = "pickup_seq")
    val pickUpSeq: Int,

    @ColumnInfo(name = "cancelInfo")
    val cancelInfo: String?
)
