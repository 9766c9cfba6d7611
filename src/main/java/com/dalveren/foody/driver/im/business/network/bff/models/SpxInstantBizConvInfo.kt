/*
 * Gson model with the same shape as ShopeeFoodBizConvInfo, but its ids come from user_id and
 * driver_id, while buyer details still use the shopee_user_info key.
 */
package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SpxInstantBizConvInfo(
    @SerializedName("user_id")
    val buyerId: Long = 0L,
    @SerializedName("driver_id")
    val driverId: Long = 0L,
    @SerializedName("order_id")
    val orderId: String = "",
    @SerializedName("driver_info")
    val driverInfo: DriverInfo? = null,
    @SerializedName("shopee_user_info")
    val buyerInfo: ShopeeUserInfo? = null
)
