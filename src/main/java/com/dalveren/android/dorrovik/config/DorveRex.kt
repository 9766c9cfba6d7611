/*
 * Holds one pop's configuration: its name, priority, frequency limits and a begin/end date window.
 * The constructor defaults are the values DorveRexTypeAdapter keeps for any key the JSON leaves
 * out, and both date strings are parsed into millisecond times whenever an instance is built.
 */
package com.dalveren.android.dorrovik.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dalveren.android.base.common.DateFormatUtils
import kotlin.jvm.Transient

@Keep
data class DorveRex(
    @SerializedName("popName") val popName: String = "",
    @SerializedName("priority") val priority: PopPriority = PopPriority.LOW,
    @SerializedName("isFrequencyLimit") val isFrequencyLimit: Boolean = true,
    @SerializedName("countOfDay") val countOfDay: Long = 3L,
    @SerializedName("interval") val interval: Long = 0L,
    @SerializedName("totalCount") val totalCount: Long = 10L,
    @SerializedName("beginDate") val beginDate: String = "",
    @SerializedName("endDate") val endDate: String = "",
) {

    /**
     * Transient keeps these derived values out of Gson reflection output. Each construction, copy
     * included, parses them again from the date strings with the same pattern.
     */
    @Transient
    val beginMillsTime = DateFormatUtils.parseTime(beginDate, "yyyy-MM-dd HH:mm:ss")

    @Transient
    val endMillsTime = DateFormatUtils.parseTime(endDate, "yyyy-MM-dd HH:mm:ss")
}
