/*
 * An Android bound service that owns one location monitor and fans its location fixes out to the
 * registered LocationCallback2 listeners. Clients bind to get a LocationBinder, then add listeners
 * and start, stop or rebuild the monitor through it. LocationConfig2.remoteStrategy picks the
 * monitor kind: 0 builds a time-based monitor using the remote interval, 2 builds an order-type
 * monitor, and any other value falls back to the time-based one. The service passes itself to the
 * monitor's onLocation when starting it, and destroying the service releases the monitor.
 */
package com.dalveren.foody.driver.location

import android.app.Service
import android.content.Intent
import android.location.Location
import android.os.Binder
import com.dalveren.foody.driver.location.monitor.OrderTypeStrategyLocationMonitor
import app.location.check.LocationCallback2
import app.location.check.LocationConfig2
import app.logging2.LogManager.logInfo
import app.logging2.LogManager.logWarning
import app.location.monitor.MonitorController
import app.location.monitor.TimeStrategyLocationMonitor
import java.util.concurrent.CopyOnWriteArrayList

class LocationMonitorService : Service(), LocationCallback2 {

    inner class LocationBinder : Binder() {

        /**
         * The lock is the binder object itself. Each onBind call creates a new binder, so the lock
         * only serializes calls made through the same binder instance.
         */
        @Synchronized
        fun startMonitor() {
            this@LocationMonitorService.startMonitor()
        }

        @Synchronized
        fun stopMonitor() {
            this@LocationMonitorService.stopMonitor()
        }

        fun addListener(receiver: LocationCallback2) {
            // addIfAbsent keeps a listener from being registered twice, so it never gets the same
            // fix twice.
            listeners.addIfAbsent(receiver)
        }

        /**
         * Location was switched back on: a running monitor is rebuilt so it takes up the providers
         * again. Nothing starts when no monitor is running.
         */
        @Synchronized
        fun updateLocationObj() {
            if (monitor != null) {
                this@LocationMonitorService.stopMonitor()
                this@LocationMonitorService.startMonitor()
            }
        }

    }

    enum class LocationMonitorStrategy(val value: Int) {
        TIME_STRATEGY(0), ORDER_TYPE_STRATEGY(2);
    }

    private val listeners = CopyOnWriteArrayList<LocationCallback2>()
    /**
     * Null while stopped. startMonitor creates it lazily, and stopMonitor releases and clears it,
     * so the next start rebuilds it from the current config.
     */
    private var monitor: MonitorController? = null

    override fun onLocation(location: Location) {
        // CopyOnWriteArrayList lets listeners be added while a fix is being delivered without
        // disturbing the iteration.
        listeners.forEach {
            it.onLocation(location)
        }
    }

    private fun createMonitorByConfig(): MonitorController {
        val strategy = LocationConfig2.remoteStrategy
        return when (strategy) {
            LocationMonitorStrategy.TIME_STRATEGY.value -> {
                createTimeStrategyMonitor()
            }
            LocationMonitorStrategy.ORDER_TYPE_STRATEGY.value -> {
                createOrderTypeStrategyMonitor()
            }
            else -> {
                logInfo(LOG_TAG) {
                    "create location monitor error because invalid strategy[$strategy]," +
                            " use time strategy instead."
                }
                createTimeStrategyMonitor()
            }
        }
    }

    private fun createOrderTypeStrategyMonitor(): OrderTypeStrategyLocationMonitor {
        logWarning(LOG_TAG) {
            "create a order type strategy location monitor."
        }
        return OrderTypeStrategyLocationMonitor()
    }

    private fun createTimeStrategyMonitor(): TimeStrategyLocationMonitor {
        val config = TimeStrategyLocationMonitor.Config(
            LocationConfig2.remoteInterval
        )
        logWarning(LOG_TAG) {
            "create a time strategy location monitor. config = $config."
        }
        return TimeStrategyLocationMonitor(config = config)
    }

    fun startMonitor() {
        logWarning(LOG_TAG) {
            "start location monitor."
        }
        if (monitor == null) {
            monitor = createMonitorByConfig()
        }
        // A monitor that is already running is left alone, so repeated starts neither restart it
        // nor call onLocation with this service again.
        monitor?.run {
            if (!isMonitoring()) {
                startMonitor()
                onLocation(this@LocationMonitorService)
            }
        }
    }

    private fun stopMonitor() {
        logWarning(LOG_TAG) {
            "stop location monitor."
        }
        // release runs before the field is cleared, so the old monitor is shut down before any
        // later start builds a fresh one.
        monitor?.release()
        monitor = null
    }

    override fun onDestroy() {
        super.onDestroy()
        stopMonitor()
    }

    override fun onBind(intent: Intent?): LocationBinder {
        return LocationBinder()
    }

    companion object {
        private const val LOG_TAG = "location.service"
    }

}
