/*
 * Lets non-fused providers deliver fixes and turns the fused provider on only when they go quiet.
 * startProvidersRacing registers locationListener with ProviderObserver. Each non-fused fix
 * disables fused and restarts a 20-second FUSED_INTERVENE message on fusedHandler, and every fix
 * is written to the LocationCache. When that message fires, enableFusedOrNot enables fused if the
 * cache's best location is missing or stale. A pending message also marks racing as running, so
 * stopProvidersRacing must clear it before a new start takes effect.
 */
package com.dalveren.foody.driver.location.repository

import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Message
import androidx.annotation.AnyThread
import androidx.annotation.VisibleForTesting
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.location.LocationExtentions
import com.dalveren.foody.driver.location.provider.LooperProvider
import com.dalveren.foody.driver.location.provider.ProviderObserver
import com.dalveren.foody.driver.location.state.impl.LocationStateMonitor
import app.logging2.LogManager
import app.location2.LocationCache
import app.listener.ToggleListener

internal class ProviderRacingEngine(private val dataRepository: LocationCache) {
    /**
     * Created on the first start or stop call; only switches to enabled are acted on, and
     * disabling is ignored.
     */
    private val locationStateMonitor by LazyFactory.create {
        LocationStateMonitor().also { monitor ->
            monitor.addListener(
                object : ToggleListener {
                    override fun setEnabled(enable: Boolean) {
                        if (enable) {
                            LogManager.logWarning(TAG) {
                                "on location state change to enable, resume providers racing."
                            }
                            // Stopping first clears any pending FUSED_INTERVENE message; otherwise
                            // startProvidersRacing would see it and return without re-registering.
                            stopProvidersRacing()
                            startProvidersRacing()
                        }
                    }
                }
            )
        }
    }

    internal enum class Event {
        FUSED_INTERVENE
    }

    /**
     * Runs on the looper from LooperProvider, so the FUSED_INTERVENE check executes on that thread
     * rather than the caller's.
     */
    private val fusedHandler =
        @SuppressLint("HandlerLeak")
        object : Handler(LooperProvider.instance.getLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == Event.FUSED_INTERVENE.ordinal) {
                    enableFusedOrNot()
                }
            }
        }

    /**
     * enable the fused provider if the last best position is missing or expired
    */
    @VisibleForTesting
    fun enableFusedOrNot() {
        // check if the last best position is expired
        val lastBestPosition = dataRepository.getLatestBestLocation()
        if (lastBestPosition == null) {
            LogManager.logWarning(TAG) {
                "enableFusedOrNot() >>> lastBestPosition is null, enableFused"
            }
            ProviderObserver.enableFused()
            return
        }

        // This 20-second age limit equals the 20000 ms delay in fireFusedInterveneEvent. After 20
        // s without a non-fused fix, a cached best location older than 20 s turns fused on, while
        // a fresher one leaves it off.
        if (with(LocationExtentions) { lastBestPosition.isLocationStale(maxLocationAgeNanos = 20_000_000_000L) }) {
            LogManager.logWarning(TAG) {
                "enableFusedOrNot() >>> lastBestPosition is Expire, enableFused"
            }

            ProviderObserver.enableFused()
        }
    }

    /**
     * when a non-fused event is received, fire a FUSED_INTERVENE event. if there is no more
     * non-fused event received when the FUSED_INTERVENE event become "ready", check whether to activate fused.
     */
    @VisibleForTesting
    fun fireFusedInterveneEvent() {
        LogManager.logDebug(TAG) { "fireFusedInterveneEvent() >>>" }
        // Callers that restart the timer remove the old message first. For example, non-fused
        // fixes at 0 s and 5 s move the check to 25 s.
        fusedHandler.sendEmptyMessageDelayed(
            Event.FUSED_INTERVENE.ordinal,
            20000L
        )
    }

    /**
     * remove the FUSED_INTERVENE event if there is any.
     */
    fun removeFusedInterveneEvent() {
        LogManager.logDebug(TAG) { "removeFusedInterveneEvent() >>>" }
        fusedHandler.removeMessages(Event.FUSED_INTERVENE.ordinal)
    }

    @AnyThread
    fun startProvidersRacing(): Boolean {
        // A pending FUSED_INTERVENE message means racing is already running, so the call reports
        // true without registering the listener again.
        val isProcessing: Boolean = fusedHandler.hasMessages(Event.FUSED_INTERVENE.ordinal)
        if (isProcessing) {
            return true
        }

        LogManager.logWarning(TAG) { "startProvidersRacing() >>> " }

        locationStateMonitor.startMonitor()

        ProviderObserver.addListener(locationListener)
        val observerResults = ProviderObserver.getProvidersState()
        LogManager.logWarning(TAG) { "startProvidersRacing() >>> observerResult=$observerResults" }

        // For example, states [false, true] give a count of 1, which is true. When none is
        // enabled, no timer starts and false is returned, but the listener and monitor stay
        // active.
        val isRacingActivated = observerResults.count { it } != 0
        if (isRacingActivated) {
            // 如果有 provider enabled，FUSED_INTERVENE 开始计时
            fireFusedInterveneEvent()
        }

        return isRacingActivated
    }

    @AnyThread
    fun stopProvidersRacing() {
        LogManager.logWarning(TAG) { "stopRacingProviders() >>> " }

        locationStateMonitor.stopMonitor()

        // Passing null removes every pending message, including FUSED_INTERVENE, which lets the
        // next startProvidersRacing proceed.
        fusedHandler.removeCallbacksAndMessages(null)

        ProviderObserver.removeListener(locationListener)
        ProviderObserver.stopAll()
    }

    private val locationListener = object : ProviderObserver.Listener {
        private val tag = TAG + ":LocationChangedListener"
        override fun onLocation(location: Location, provider: String) {
            LogManager.logDebug(tag) { "onLocationChanged() >>> location:$location, from: $provider" }
            LogManager.logWarning(tag) {
                "${location.latitude},${location.longitude},${provider}"
            }

            // Fused fixes neither reset the timer nor disable fused; within this class, fused is
            // switched off only when a non-fused fix arrives.
            if (provider != LocationManager.FUSED_PROVIDER) {

                // 关闭fused provider
                ProviderObserver.disableFused()

                // 重置 FUSED_INTERVENE 计时
                removeFusedInterveneEvent()
                fireFusedInterveneEvent()
            }

            // Every fix, fused or not, is cached, and enableFusedOrNot later reads back what was
            // cached here.
            dataRepository.cacheLocation(location, provider)
        }

        override fun onProviderDisabled(provider: String) {
            LogManager.logWarning(tag) {
                "onProviderDisabled() >>> Provider:$provider is disabled by the user, unregister callback"
            }
        }
    }

    companion object {
        private const val TAG = "ProviderRacingEngine"
    }
}
