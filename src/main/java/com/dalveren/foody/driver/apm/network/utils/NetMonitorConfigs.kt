/*
 * Exposes the network monitor switch and sample rate from the global app config. Both values are
 * copied into fields when the object is initialized.
 */
package com.dalveren.foody.driver.apm.network.utils

import app.config3.NetworkMonitorConfig
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.react.module.tracker.PerformanceTracker
import app.config.holder.ConfigHolder

object NetMonitorConfigs {
    val instance get() = this
    private val netConfigLazy = LazyFactory.create {
        ConfigHolder.getInstance().appConfigManager.appGlobalConfig.netMonitorConfig
    }

    val netConfig: NetworkMonitorConfig
        get() = netConfigLazy.value

    /**
     * Evaluated once, when the object is initialized, which also loads the config. A later config
     * change is not picked up by this field.
     */
    val enabled = netConfig.enable
    val sampleRate = netConfig.sampleRate

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Returns false without sampling when disabled. Otherwise the sample check is run again on
     * every call, with sampleRate and 10000.
     */
    fun shouldMonitor(): Boolean {
        return enabled && PerformanceTracker.isWithinSampleRate(
            sampleRate,
            10000
        )
    }
}
