package com.dalveren.foody.driver.tracker.order

import androidx.annotation.Keep

/**
 * One order of a stacked offer as tracked: its delivery id and service type name, and for an
 * auto-accepted parcel its package type, weight and size, whether the offer carries label 4 and
 * what the driver pays the merchant.
 */
@Keep
data class Item(
    val delivery_id: String = "",
    val service_type: String = "",
    val package_type: String? = null,
    val package_weight: Int? = null,
    val package_size: String? = null,
    val has_label_4: Boolean? = null,
    val pay_to_merchant: Int? = null,
)
