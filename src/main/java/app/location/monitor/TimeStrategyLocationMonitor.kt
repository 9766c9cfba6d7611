/*
 * Runs location lookups on a fixed schedule, using a one-thread scheduled executor that beginLoop
 * creates and cancelLoop shuts down and clears.
 */
package app.location.monitor

import com.dalveren.foody.driver.location.monitor.BaseLocationMonitor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

internal class TimeStrategyLocationMonitor(private val config: Config): BaseLocationMonitor() {

    private val intervalSeconds: Long = config.interval

    private var executor: ScheduledExecutorService? = null

    override fun beginLoop() {
        executor = Executors.newScheduledThreadPool(1)
        // The first run starts at once and then repeats every intervalSeconds, so the default of 5
        // gives runs at 0, 5 and 10 seconds. A slow run delays the next one instead of overlapping
        // it, and an interval of zero or less makes this call throw.
        executor?.scheduleAtFixedRate({
            markLocateStart()
            getLocationAndNotify()
            markLocateFinish(intervalSeconds)
        }, 0, intervalSeconds, TimeUnit.SECONDS)
    }

    override fun cancelLoop() {
        // shutdownNow interrupts a lookup in progress, and runCatching ensures the field is still
        // cleared.
        runCatching { executor?.shutdownNow() }
        executor = null
    }

    override fun getTag() = "TimeStrategyLocationMonitor"

    data class Config (
        val interval: Long = Companion.DEFAULT_INTERVAL,
    ) {
        companion object {
            const val DEFAULT_INTERVAL = 5L
        }
    }

}
