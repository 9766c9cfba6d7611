/*
 * Holds one location fix as a Room row in table id_location_record and as a Gson object with
 * snake_case keys. cTime is the primary key and defaults to 0, so fixes that share a timestamp
 * share a key. Room cannot store List<OrderInfo> or LocationState columns directly, so orderIds
 * and extraInfo depend on the converters registered on the class.
 */
package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.google.gson.annotations.SerializedName
import location.LocationConverters
import location.LocationState

@Keep
@Entity(tableName = "id_location_record")
@TypeConverters(LocationConverters::class)
data class LocationInfo(
    // 时间戳
    @SerializedName(value = "c_time")
    @ColumnInfo(name = "c_time")
    @PrimaryKey
    var cTime: Long? = 0,
    // 经度
    @SerializedName(value = "longitude")
    @ColumnInfo(name = "longitude")
    var longitude: Double? = null,
    // 纬度
    @SerializedName(value = "latitude")
    @ColumnInfo(name = "latitude")
    var latitude: Double? = null,
    // 瞬时速度
    @SerializedName(value = "speed")
    @ColumnInfo(name = "speed")
    val speed: Float? = null,
    // 方向角
    @SerializedName(value = "head")
    @ColumnInfo(name = "head")
    var head: Float? = null,
    // 精度
    @SerializedName(value = "accuracy")
    @ColumnInfo(name = "accuracy")
    var accuracy: Float? = null,
    // 定位数据来源
    @SerializedName(value = "provider")
    @ColumnInfo(name = "provider")
    var provider: Int? = null,
    // 进行中订单数
    @SerializedName(value = "ongoing_orders")
    @ColumnInfo(name = "ongoing_orders")
    var ongoingOrders: Int? = null,
    // 上班状态
    @SerializedName(value = "work_status")
    @ColumnInfo(name = "work_status")
    var workStatus: Int? = null,

    @SerializedName(value = "order_ids")
    @ColumnInfo(name = "order_ids")
    var orderIds: List<OrderInfo>? = null,

    @SerializedName(value = "altitude")
    @ColumnInfo(name = "altitude")
    var altitude : Double? = null,

    @SerializedName(value = "is_mockup")
    @ColumnInfo(name = "is_mockup")
    var isMockLocation: Boolean? = null,

    @SerializedName(value = "extra_info")
    @ColumnInfo(name = "extra_info")
    var extraInfo: LocationState? = null
) {
    // Builds a short "latitude,longitude,provider" string. For example, 31.2, 121.5 and 1 give
    // "31.2,121.5,1". A null field prints as "null".
    fun simpleInfo(): String {
        return "$latitude,$longitude,$provider"
    }

    // Prints every field, and orderIds and extraInfo appear through their own toString.
    override fun toString(): String {
        return "LocationInfo(cTime=$cTime, longitude=$longitude, latitude=$latitude, speed=$speed, head=$head, accuracy=$accuracy, provider=$provider, ongoingOrders=$ongoingOrders, workStatus=$workStatus, orderIds=$orderIds, altitude=$altitude, isMockLocation=$isMockLocation, extraInfo=$extraInfo)"
    }
}
