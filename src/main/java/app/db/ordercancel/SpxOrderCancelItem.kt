/*
 * Room entity for one row of the spx_order_cancel table, keyed by expressId, with a service type,
 * creation time, status and an optional cancel reason. Equality, hashing and toString are written
 * out by hand and use all five columns, so two rows with the same expressId but a different status
 * are not equal.
 */
package app.db.ordercancel

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "spx_order_cancel")
class SpxOrderCancelItem {

    @Suppress("MemberVisibilityCanBePrivate")
    @PrimaryKey
    @ColumnInfo(name = "expressId")
    var expressId: String = ""

    @Suppress("MemberVisibilityCanBePrivate")
    @ColumnInfo(name = "service_type")
    var serviceType: Int = 0

    @Suppress("MemberVisibilityCanBePrivate")
    @ColumnInfo(name = "create_time")
    var createTime: Long = 0L

    @Suppress("MemberVisibilityCanBePrivate")
    @ColumnInfo(name = "status")
    var status: Int = 0

    @Suppress("MemberVisibilityCanBePrivate")
    @ColumnInfo(name = "cancel_reason")
    var cancelReason : Int? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpxOrderCancelItem) return false

        if (expressId != other.expressId) return false
        if (serviceType != other.serviceType) return false
        if (createTime != other.createTime) return false
        if (status != other.status) return false
        if (cancelReason != other.cancelReason) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields with the usual multiplier of 31. A null cancelReason adds 0, so null
        // and a reason of 0 give the same hash, but equals still tells them apart.
        var result = expressId.hashCode()
        result = 31 * result + serviceType
        result = 31 * result + createTime.hashCode()
        result = 31 * result + status
        result = 31 * result + (cancelReason?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SpxOrderCancelItem(expressId=$expressId, serviceType=$serviceType, createTime=$createTime, status=$status, cancelReason=$cancelReason)"
    }

}
