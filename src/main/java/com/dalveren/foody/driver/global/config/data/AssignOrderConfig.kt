/*
 * Holds two Long durations mapped from JSON keys, defaulting to 15,000 (15×1000) and 3,600,000
 * (60×60×1000).
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AssignOrderConfig(
    @SerializedName("take_duration")
    val take_duration: Long = 15 * 1000L,
    @SerializedName("valid_period")
    val validPeriod: Long = 60 * 60 * 1000L
)
