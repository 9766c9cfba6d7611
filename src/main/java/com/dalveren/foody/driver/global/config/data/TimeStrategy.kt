/*
 * Holds an interval that defaults to 5 when built without arguments.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TimeStrategy(@SerializedName("interval")
                        val interval: Long = 5)
