package com.dalveren.foody.driver.tracker.order

import androidx.annotation.Keep

/**
 * One order of a stacked offer as tracked: its delivery id and service type name.
 */
@Keep
data class Item(
    val delivery_id: String = "",
    val service_type: String = "",
)
