package com.dalveren.foody.driver.tracker.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * An auto-accepted order as tracked: its delivery id and service type name, under the keys of
 * [OrderTrackInfo].
 */
@Keep
data class AutoOrderTrackInfo(
    @SerializedName("delivery_id") val orderId: String = "",
    @SerializedName("service_type") val serviceName: String = "",
)
