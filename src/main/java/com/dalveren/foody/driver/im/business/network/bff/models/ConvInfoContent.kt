package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import l9.c_2

/**
 * All three payloads are nullable and default to null, so a reader must null-check whichever one
 * it needs.
 */
@Keep
data class ConvInfoContent(
    @c_2("shopee_food_biz_conv_info")
    val foodConvInfo: ShopeeFoodBizConvInfo? = null,
    @c_2("spx_instant_biz_conv_info")
    val spxConvInfo: SpxInstantBizConvInfo? = null,
    @c_2("buyer_food_driver_biz_conv_info")
    val buyerDriverConvInfo: BuyerFoodDriverBizConvInfo? = null
)
