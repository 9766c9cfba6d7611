package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 设备信息优化配置
 */
@Keep
data class DeviceOptimizeConfig(
    @SerializedName("device_api_timestamp_threshold")
    val deviceApiTimestampThreshold: Long = 60 * 60 * 24 * 1000
)
