/*
 * Failure-limit settings from JSON. max_failure is read into failureCounts, and trigger_type stays
 * null if absent.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SlcFailureConfig(
    @SerializedName("trigger_type")
    val triggerType: Int? = null, // 触发单停上限类型;上线单停 1  送出时单停 2  null,0 默认上线单
    @SerializedName("max_failure")
    val failureCounts: Int = 1000 //上限次数，默认值 1000 次
)
