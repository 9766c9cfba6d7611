package com.dalveren.foody.driver.tracker.order

import androidx.annotation.Keep

/**
 * The orders of an auto-accepted stack as tracked, under the key of [OrderStackTrackInfo].
 */
@Keep
data class AutoOrderStackTrackInfo(
    val delivery_details: List<Item> = emptyList(),
)
