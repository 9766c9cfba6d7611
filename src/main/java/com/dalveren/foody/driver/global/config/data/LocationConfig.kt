package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.dalveren.foody.driver.location.LocationMonitorService
import com.google.gson.annotations.SerializedName

/**
 * 位置上报的策略
 */
@Keep
data class LocationConfig(
    @SerializedName("enable")
    val enable: Boolean = true,
    @SerializedName("strategy")
    val strategy: Long = LocationMonitorService.LocationMonitorStrategy.TIME_STRATEGY.value.toLong(),
    @SerializedName("time_strategy")
    val time_strategy: TimeStrategy = TimeStrategy(),
    @SerializedName("order_type_strategy")
    val order_type_strategy: OrderTypeStrategy = OrderTypeStrategy(),
    @SerializedName("report_config")
    val report_config: ReportConfig = ReportConfig(),
    @SerializedName("accuracy")
    val accuracy: Long = 3,
    /**
     * 定位的有效期
     */
    @SerializedName("location_valid_duration_sec")
    val validDurationSec: Long = 600L,
    /**
     * 是否启用存储融合定位数据
     */
    @SerializedName("enable_saving_fused_provider")
    val enableSavingFusedProvider: Boolean = false,
    /**
     * 存储融合定位服务的时刻
     */
    @SerializedName("saving_fused_provider_times")
    val savingFusedProviderTimes: List<Long> = emptyList()
)
