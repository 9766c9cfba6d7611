/*
 * Room row for order_edit, keyed by deliveryId, with order and store ids, a creation time, a
 * mutable status and a pickup sequence; OrderEditDao reads these rows by status and age.
 */
package app.orderdb

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "order_edit")
data class OrderEditEntity(
	@PrimaryKey @ColumnInfo(name = "deliveryId") val deliveryId: String,

	@ColumnInfo(name = "orderId") val orderId: String,

	@ColumnInfo(name = "storeId") val storeId: String,

	@ColumnInfo(name = "create_time") val createTime: Long,

	@ColumnInfo(name = "status") var status: Int,

	@ColumnInfo(name = "pickup_seq") val pickUpSeq: Int
)
