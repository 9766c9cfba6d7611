/*
 * A mutable Gson-mapped flag and sample rate, defaulting to enabled and 0.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class BIConfig {
    @SerializedName("is_enable")
    var isEnable = true

    @SerializedName("rn_app_perf_sample_rate")
    var rnAppPerfSampleRate: Long = 0L
}
