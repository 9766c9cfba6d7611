/*
 * Holds WorkManager scheduling settings mapped from JSON. The defaults require a connected
 * network, stored as that enum's ordinal, and charging. They use a repeat interval of 3,600,000,
 * which is one hour if read as milliseconds, and zero initial delay.
 */
package work.config

import androidx.work.NetworkType
import com.google.gson.annotations.SerializedName

data class WorkConfig(
    @SerializedName("work_tag")
    val workTag: String = "",
    @SerializedName("network_type")
    val networkType: Long = NetworkType.CONNECTED.ordinal.toLong(),
    @SerializedName("repeat_interval")
    val repeatInterval: Long = 60 * 60 * 1000L,
    @SerializedName("is_requires_charging")
    val isRequiresCharging: Boolean = true,
    @SerializedName("initial_delay")
    val initialDelay: Long = 0,
)
