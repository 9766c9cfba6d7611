/*
 * Report settings whose batch defaults to 4 when JSON omits the key.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReportConfig(
    @SerializedName("batch")
    val batch: Long = 4L // 记录次数上限
)
