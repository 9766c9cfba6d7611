package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

// 日志染色配置
@Keep
data class DyeingLogConfig(
    // 设备id列表
    @SerializedName("dyeing_device_id_list")
    val deviceIds: List<String> = listOf(),
    // 用户id列表
    @SerializedName("dyeing_user_id_list")
    val userIds: List<Long> = listOf()
)
