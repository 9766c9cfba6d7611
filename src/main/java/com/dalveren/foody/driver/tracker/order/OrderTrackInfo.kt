/*
 * Holds a countdown value plus delivery-id and service-type strings, all defaulted.
 */
package com.dalveren.foody.driver.tracker.order

import androidx.annotation.Keep

@Keep
data class OrderTrackInfo(
    val countdown_timer: Int = 0,
    val delivery_id: String = "",
    val service_type: String = "",
)
