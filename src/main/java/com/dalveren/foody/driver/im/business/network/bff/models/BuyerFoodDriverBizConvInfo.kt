/*
 * Holds the buyer–driver part of a conversation card, filled by Gson from the snake_case JSON keys
 * named below.
 */
package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Ids stay 0L when the JSON leaves them out, and 0L is also what conversationBasicInfo uses as its
 * last uid fallback.
 */
@Keep
data class BuyerFoodDriverBizConvInfo(
    @SerializedName("user_id")
    val buyerId: Long = 0L,
    @SerializedName("driver_id")
    val driverId: Long = 0L,
    @SerializedName("driver_info")
    val driverInfo: DriverInfo? = null,
    @SerializedName("shopee_user_info")
    val buyerInfo: ShopeeUserInfo? = null
)
