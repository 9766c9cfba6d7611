/*
 * Exposes one shared default WorkConfig. Its explicit values equal WorkConfig's own defaults, and
 * workTag is left empty.
 */
package work.config

import androidx.work.NetworkType

object WorkConfigHolder {

    @JvmField
    val DEFAULT_CONFIG = WorkConfig(
        networkType = NetworkType.CONNECTED.ordinal.toLong(),
        repeatInterval = 60 * 60 * 1000L,
        isRequiresCharging = true,
        initialDelay = 0,
    )

    fun getDefaultConfig() = DEFAULT_CONFIG

}
