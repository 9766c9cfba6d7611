package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import l9.c_2

/**
 * Keep stops the shrinker from removing or renaming this class. Both ids default to 0 and both
 * info objects to null, so readers must check them.
 */
@Keep
data class BuyerFoodDriverBizConvInfo(
    @c_2("user_id")
    val buyerId: Long = 0L,
    @c_2("driver_id")
    val driverId: Long = 0L,
    @c_2("driver_info")
    val driverInfo: DriverInfo? = null,
    @c_2("shopee_user_info")
    val buyerInfo: ShopeeUserInfo? = null
)
