/*
 * Holds the list of per-type intervals that OrderTypeStrategyTypeAdapter serialises under
 * "interval_list".
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The default list has ten entries, for types 0 through 8 and type 200.
 */
@Keep
data class OrderTypeStrategy(
  @SerializedName(
    "interval_list"
  )
  val intervalList: List<OrderTypeIntervalItem> = listOf(
    OrderTypeIntervalItem(0, 3),
    OrderTypeIntervalItem(1, 60),
    OrderTypeIntervalItem(2, 60),
    OrderTypeIntervalItem(3, 10),
    OrderTypeIntervalItem(4, 10),
    OrderTypeIntervalItem(5, 10),
    OrderTypeIntervalItem(6, 10),
    OrderTypeIntervalItem(7, 10),
    OrderTypeIntervalItem(8, 60),
    OrderTypeIntervalItem(200, 60)
  )
)
