/*
 * Watches the device's location on/off setting and passes each real change to registered toggle
 * listeners. startMonitor registers a receiver for location mode and provider broadcasts, and
 * stopMonitor unregisters it; both are synchronized and guarded by isMonitoring, so repeated calls
 * do nothing. On a matching broadcast, the receiver reads the current state on a background
 * dispatcher. It then switches to the main dispatcher, compares the state with the last value
 * seen, and notifies listeners only when it differs.
 */
package com.dalveren.foody.driver.location.state.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import androidx.annotation.MainThread
import app.logging2.LogManager
import app.listener.ToggleListener
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import com.dalveren.foody.driver.location.state.LocationUtils
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LocationStateMonitor {
    companion object {
        private const val TAG = "LocationAccessMonitor"
    }

    /**
     * Copy-on-write lets forwardLocationState iterate on main while addListener appends from
     * another thread, and addIfAbsent keeps each listener only once.
     */
    private val listeners = CopyOnWriteArrayList<ToggleListener>()

    @Volatile
    private var isMonitoring = false
    /**
     * Kept so stopMonitor unregisters the same instance startMonitor registered.
     */
    private var receiver: LocationStateReceiver? = null

    /**
     * A new receiver is built on each start, so lastEnabled holds the state at that start.
     */
    inner class LocationStateReceiver : BroadcastReceiver() {
        private val actions = setOf(
            LocationManager.MODE_CHANGED_ACTION,
            LocationManager.PROVIDERS_CHANGED_ACTION,
        )

        // Last known location state, used to drop broadcasts that don't change it.
        private var lastEnabled: Boolean = LocationUtils.instance.isLocationEnabled()

        override fun onReceive(context: Context?, intent: Intent?) {
            if (actions.contains(intent?.action)) {
                GlobalScope.launch(HandlerDispatchers.default) {
                    val enabled = LocationUtils.instance.isLocationEnabled()

                    withContext(HandlerDispatchers.main) m@{
                        // When several broadcasts report the same state, only the first reaching
                        // main notifies, and later ones stop here.
                        if (lastEnabled == enabled) {
                            LogManager.logWarning(TAG) { "ignore this location accessibility changed event." }
                            return@m
                        }

                        LogManager.logWarning(TAG) { "on location state changed. enable = ${enabled}." }

                        lastEnabled = enabled
                        forwardLocationState(enabled)
                    }
                }
            }
        }
    }

    @MainThread
    private fun forwardLocationState(enabled: Boolean) {
        listeners.forEach { it.setEnabled(enabled) }
    }

    @Synchronized
    fun startMonitor() {
        if (isMonitoring) {
            LogManager.logVerbose(TAG) { "no need to start monitor because it's monitoring now." }
            return
        }

        LogManager.logWarning(TAG) { "start monitoring gps state." }

        val theReceiver = LocationStateReceiver()
        receiver = theReceiver
        val intentFilter = IntentFilter()
        intentFilter.addAction(LocationManager.MODE_CHANGED_ACTION)
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)

        AppContextHolder.context.registerReceiver(theReceiver, intentFilter)
        // Set only after registerReceiver returns, so a throwing registration leaves the monitor
        // stopped.
        isMonitoring = true
    }

    fun addListener(l: ToggleListener) {
        listeners.addIfAbsent(l)
    }

    @Synchronized
    fun stopMonitor() {
        if (!isMonitoring) {
            LogManager.logVerbose(TAG) { "no need to stop monitor because it's not monitoring now." }
            return
        }

        LogManager.logWarning(TAG) { "stop monitoring gps state." }

        val theReceiver = receiver
        if (theReceiver != null) {
            AppContextHolder.context.unregisterReceiver(theReceiver)
        }
        // Clearing both lets a later startMonitor register a fresh receiver.
        receiver = null

        isMonitoring = false
    }
}
