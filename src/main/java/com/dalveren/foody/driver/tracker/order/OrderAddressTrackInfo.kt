/*
 * Immutable record of a countdown value plus delivery-id and address-type strings, each with a
 * default.
 */
package com.dalveren.foody.driver.tracker.order

import androidx.annotation.Keep

@Keep
data class OrderAddressTrackInfo(
    val countdown_timer: Int = 0,
    val delivery_id: String = "",
    val address_type: String = "",
)
