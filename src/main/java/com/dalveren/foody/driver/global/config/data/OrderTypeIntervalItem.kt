/*
 * Pairs an order type code with an interval. When fields are absent, the defaults are 0 and 10.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OrderTypeIntervalItem(
  @SerializedName("type")
  val orderType: Int = 0,
  @SerializedName("interval")
  val interval: Long = 10L
)
