/*
 * Room row for order_stacking_assign, keyed by primary_key; OrderStackingAssignDao matches
 * updateStatus and getByStatus against that key and the status column.
 */
package app.orderdb

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * status, assignOrderInfo and assignInfoVersion are var, so a loaded row can be changed and
 * inserted again, and REPLACE then overwrites the row by its key.
 */
@Entity(tableName = "order_stacking_assign")
data class OrderStackingAssignEntity(
    @PrimaryKey
    @ColumnInfo(name = "primary_key")
    val primaryKey: String,

    @ColumnInfo(name = "create_time")
    val createTime: Long,

    @ColumnInfo(name = "status")
    var status: Int,

    @ColumnInfo(name = "assign_order_info")
    var assignOrderInfo: String,

    @ColumnInfo(name = "assign_info_version")
    var assignInfoVersion: Int
)
