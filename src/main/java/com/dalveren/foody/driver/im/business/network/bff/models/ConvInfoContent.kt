/*
 * Holds the card payload, with one optional part per business kind; each part is null when its
 * JSON key is absent.
 */
package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * ConvInfo.conversationBasicInfo checks these parts in order: food, then SPX, then buyer–driver.
 * The first non-null buyer id wins.
 */
@Keep
data class ConvInfoContent(
    @SerializedName("shopee_food_biz_conv_info")
    val foodConvInfo: ShopeeFoodBizConvInfo? = null,
    @SerializedName("spx_instant_biz_conv_info")
    val spxConvInfo: SpxInstantBizConvInfo? = null,
    @SerializedName("buyer_food_driver_biz_conv_info")
    val buyerDriverConvInfo: BuyerFoodDriverBizConvInfo? = null
)
