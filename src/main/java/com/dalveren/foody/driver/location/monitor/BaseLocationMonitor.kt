/*
 * Provides the shared start/stop bookkeeping for location monitors whose polling loop lives in a
 * subclass. startMonitor checks that the subclass tag is enabled in LocationSourceImpl2, sets the
 * started flag and only then calls beginLoop. Each pass of the subclass loop is expected to call
 * markLocateStart, getLocationAndNotify and markLocateFinish. release cancels the loop, clears the
 * tag and resets the flag, so a later startMonitor can begin a fresh loop.
 */
package com.dalveren.foody.driver.location.monitor

import android.location.Location
import com.dalveren.android.base.common.locationToString
import app.logging4.DyeLogger
import app.location.check.LocationCallback2
import app.location.check.LocationConfig2
import app.location2.LocationSourceImpl2
import app.logging2.LogManager
import app.location.monitor.MonitorController
import app.ntp.NtpTimeProvider
import java.util.concurrent.TimeUnit

abstract class BaseLocationMonitor : MonitorController {

    /**
     * Each onLocation call replaces this listener; while it is null, fetched locations are only
     * logged and never delivered.
     */
    private var listener: LocationCallback2? = null
    private var started = false
    abstract fun getTag(): String
    abstract fun beginLoop()
    abstract fun cancelLoop()

    /**
     * The loop is cancelled before the tag is cleared, and the flag is reset last, so isMonitoring
     * stays true until teardown completes.
     */
    override fun release() {
        LogManager.logWarning(TAG) { "stop location monitor..." }
        cancelLoop()
        LocationSourceImpl2.clearTag(getTag())
        started = false
    }

    override fun isMonitoring(): Boolean {
        return started
    }

    override fun onLocation(listener: LocationCallback2) {
        this.listener = listener
    }

    protected fun getLocationAndNotify(): Location? {
        // remoteValidDuration is in seconds and is converted to nanoseconds for the source, e.g.
        // 30 becomes 30,000,000,000.
        val expire =
            LocationConfig2.instance.remoteValidDuration.run { TimeUnit.SECONDS.toNanos(this) }
        val location = LocationSourceImpl2.getLatestBestLocation(expire)
        // also logged as failed when no listener is set
        location?.let {
            LogManager.logInfo(TAG) { "fetch location success. location = ${it.locationToString()}" }
            listener?.onLocation(it)
        } ?: run {
            LogManager.logError(TAG) { "fetch location failed." }
        }
        return location
    }

    /**
     * A second call while started returns true without checking the tag again; a disabled tag
     * returns false and no loop is started.
     */
    override fun startMonitor(): Boolean = if (started) {
        LogManager.logVerbose(TAG) { "monitor has already been started. no need to start again." }
        true
    } else {
        if (!LocationSourceImpl2.isTagEnabled(getTag())) {
            started = false
            LogManager.logError(TAG) { "start location monitor failed!" }
            false
        } else {
            LogManager.logWarning(TAG) { "start location monitor..." }
            // The flag is set before beginLoop, so a loop that starts immediately already sees the
            // monitor as started.
            started = true
            beginLoop()
            true
        }
    }

    protected fun markLocateFinish(interval: Long) {
        DyeLogger.logIfDyed(getTag()) {
            "[${hashCode()}]next time to fetch location is ${interval} seconds later. utcTime=${NtpTimeProvider.instance.getNtpTime()}, systemTime=${System.currentTimeMillis()}."
        }
    }

    protected fun markLocateStart() {
        DyeLogger.logIfDyed(getTag()) {
            "[${hashCode()}]fetch location again. " + " utcTime=${NtpTimeProvider.instance.getNtpTime()}, systemTime=${System.currentTimeMillis()}."
        }
    }

    companion object {
        private const val TAG = "location.monitor"
    }
}
