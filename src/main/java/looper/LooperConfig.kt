package looper

import app.config4.MonitorConfig
import java.util.concurrent.TimeUnit

/**
 * Configuration manager for Looper monitoring
 */
object LooperConfig {
    val instance get() = this
    /**
     * These defaults apply until applyConfig runs, which overwrites every field from the config.
     */
    var messageThreshold: Long = 500L

    var idleThreshold: Long = 500L

    var sampleInterval: Long = 20L

    var monitorDelay: Long = 300L

    /**
     * 30 seconds, i.e. 30000 ms.
     */
    var reportInterval: Long = TimeUnit.SECONDS.toMillis(30L)

    var touchDebounce: Long = 500L

    var longTaskThreshold: Long = 500L

    var sampleCount: Int = 20

    /** Minimum touch interval for intercept detection (ms) */
    var stackTimeout: Long = 4000L

    /** Maximum touch interval for intercept detection (ms) */
    var maxDuration: Long = 15000L

    /**
     * Applies the given configuration to the Looper config
     */
    fun applyConfig(config: MonitorConfig.LooperMonitor2) {
        // Runs on every LooperTask.run, so a later run replaces all ten values.
        messageThreshold = config.messageIdleInterval
        idleThreshold = config.messageLagInterval
        sampleInterval = config.messageAggregateThreshold
        monitorDelay = config.maxMonitorLength.toLong()
        reportInterval = config.maxMonitorInterval
        touchDebounce = config.idleHandlerLagInterval
        longTaskThreshold = config.touchEventLagInterval
        sampleCount = config.maxStackTraceCacheSize
        stackTimeout = config.touchEventInterceptMinInterval
        maxDuration = config.touchEventInterceptMaxInterval
    }
}
