/*
 * Order reference kept in LocationInfo.orderIds, with an optional origin and destination.
 */
package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OrderInfo(
    @SerializedName("order_id")
    val orderId: String? = null,

    @SerializedName("origin")
    val origin: BriefLocation? = null,

    @SerializedName("destination")
    val destination: BriefLocation? = null
) {
    /**
     * Nested locations print through BriefLocation's own toString.
     */
    override fun toString(): String {
        return "OrderInfo(orderId=$orderId, origin=$origin, destination=$destination)"
    }
}
