/*
 * Gson model of a conversation's business context, holding buyer and driver ids, the order id, and
 * nested DriverInfo and ShopeeUserInfo objects read from driver_info and shopee_user_info.
 */
package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ShopeeFoodBizConvInfo(
    @SerializedName("shopee_user_id")
    val buyerId: Long = 0,
    @SerializedName("shopee_food_driver_id")
    val driverId: Long = 0L,
    @SerializedName("order_id")
    val orderId: String = "",
    @SerializedName("driver_info")
    val driverInfo: DriverInfo? = null,
    @SerializedName("shopee_user_info")
    val buyerInfo: ShopeeUserInfo? = null,
)
