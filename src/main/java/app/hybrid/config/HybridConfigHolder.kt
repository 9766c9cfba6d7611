/*
 * Process-wide holder of one replaceable HybridConfig, starting from a default instance;
 * getInstance and instance return the object itself for Java callers.
 */
package app.hybrid.config

import com.dalveren.android.hybrid.config.HybridConfig

object HybridConfigHolder {
    @JvmStatic fun getInstance() = this
    @get:JvmName("instanceValue") val instance get() = this

    private var currentConfig : HybridConfig = HybridConfig()

    var config : HybridConfig
        get() { return currentConfig }
        set(config) { currentConfig = config }

    /**
     * These getters read currentConfig on each access, so they follow the latest config set.
     */
    val viewFactory get() = currentConfig.uiFactory

    val urlInterceptors get() = currentConfig.interceptors

    val interceptors get() = currentConfig.interceptors
}
