/*
 * Keeps a fixed set of location providers registered, one callback each, and passes every location
 * fix and provider-disabled event on to registered listeners. Callbacks are looked up by provider
 * name in callbacksByProvider, so startProvider and stopProvider only act on providers whose name
 * is one of the three LocationManager keys. The fused provider is opt-in: enableFused turns it on
 * unless the fused fix quota is used up, and getProvidersState includes it only while fusedEnabled
 * is true. Each fused fix counts against that quota before it is forwarded.
 */
package com.dalveren.foody.driver.location.provider

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import app.location.check.LocationConfig2
import app.location2.LocationProvider
import app.logging2.LogManager
import location2.CoarseLocationProvider
import location2.FineLocationProvider
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object ProviderObserver {

    private const val TAG = "ProviderObserver"

    /**
     * This order sets the order of the Boolean list from getProvidersState while fused is on:
     * coarse, fine, fused.
     */
    private val allProviders: ArrayList<LocationProvider> =
        arrayListOf(CoarseLocationProvider, FineLocationProvider, FusedProvider)

    /**
     * Used by getProvidersState while fused is off, giving a two-element list: coarse, fine.
     */
    private val fallbackProviders: ArrayList<LocationManagerBase> =
        arrayListOf(CoarseLocationProvider, FineLocationProvider)

    @Synchronized
    fun enableFused() {
        // Once FusedQuota reports its limit, this call does nothing and fusedEnabled stays false.
        if (fusedEnabled || FusedQuota.isLimitReached) return
        LogManager.logWarning(TAG) { "enableFused()" }
        fusedEnabled = true
        startProvider(FusedProvider)
    }

    @Synchronized
    fun disableFused() {
        if (!fusedEnabled) return
        LogManager.logWarning(TAG) { "disableFused()" }
        fusedEnabled = false
        stopProvider(FusedProvider)
    }

    @Synchronized
    fun getProvidersState(): List<Boolean> = if (fusedEnabled) {
        allProviders.map { startProvider(it) }
    } else {
        fallbackProviders.map { startProvider(it) }
    }

    private fun startProvider(provider: LocationProvider): Boolean {
        // A provider with no callback for its name gets false, and providerStates is left
        // unchanged.
        val callback = callbacksByProvider[provider.providerName] ?: return false
        return provider.requestUpdates(LocationConfig2.defaultConfig, callback)
            .apply {
                // Stores the requestUpdates result under the provider name; stopProvider later
                // sets it to false.
                providerStates[provider.providerName] = this
                LogManager.logWarning(TAG) { "prepareObserving() >>> register provider: ${provider.providerName}, result: $this" }
            }
    }

    private fun stopProvider(vararg providers: LocationProvider) {
        for (provider in providers) {
            val callback = callbacksByProvider[provider.providerName]
            if (callback == null) {
                LogManager.logVerbose(TAG) { "stopProvider() >>> unknown provider type[$provider" }
                continue
            }

            LogManager.logWarning(TAG) { "stopProvider() >>> $provider" }
            providerStates[provider.providerName] = false
            provider.removeListener(callback)
        }
    }

    fun stopAll() {
        // Stops all three providers but leaves fusedEnabled unchanged, so a later
        // getProvidersState registers fused again if it was on.
        stopProvider(*allProviders.toTypedArray())
    }

    // Fused provider callback; stops the fused provider once it is disabled
    private val fusedCallback = object : LocationListener {

        private val tag = "${TAG}:FusedContinuesCallback"

        @AnyThread
        override fun onProviderDisabled(provider: String) {
            if (provider == LocationManager.FUSED_PROVIDER) {
                LogManager.logVerbose(tag) { "onLocationAvailability() >>> location not available, un register location callback" }
                // Clears fusedEnabled and removes this callback before listeners are told, so a
                // listener that calls getProvidersState from here gets the two-provider list.
                disableFused(
                )
                listeners.forEach {
                    it.onProviderDisabled(LocationManager.FUSED_PROVIDER)
                }
            }
        }

        @WorkerThread
        override fun onLocationChanged(location: Location) {

            // Every fused fix counts toward the quota that enableFused checks, even when no
            // listener is registered.
            FusedQuota.increase()
            LogManager.logDebug(tag) { "onLocationResult() >>> location:$location" }

            listeners.forEach {
                it.onLocation(location, LocationManager.FUSED_PROVIDER)
            }
        }

        override fun onProviderEnabled(provider: String) {

        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }
    }

    // Network provider callback
    private val coarseCallback = object : LocationListener {
        private val tag = "${TAG}:CoarseContinuesCallback"
        override fun onLocationChanged(location: Location) {
            LogManager.logDebug(tag) { "onLocationChanged() >>> location:$location" }
            listeners.forEach {
                it.onLocation(location, LocationManager.NETWORK_PROVIDER)
            }
        }

        @AnyThread
        override fun onProviderDisabled(provider: String) {
            // Only forwards the event; the network registration stays in place and providerStates
            // is not changed.
            if (provider == LocationManager.NETWORK_PROVIDER) {
                LogManager.logWarning(tag) { "onProviderDisabled() >>> Provider is disabled by the user, unregister callback" }
                listeners.forEach {
                    it.onProviderDisabled(LocationManager.NETWORK_PROVIDER)
                }
            }
        }

        override fun onProviderEnabled(provider: String) {

        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }
    }

    // GPS provider callback
    private val fineCallback = object : LocationListener {

        private val tag = "${TAG}:FineContinuesCallback"

        override fun onLocationChanged(location: Location) {
            LogManager.logDebug(tag) { "onLocationChanged() >>> location:$location" }
            listeners.forEach {
                it.onLocation(location, LocationManager.GPS_PROVIDER)
            }
        }

        @AnyThread
        override fun onProviderDisabled(provider: String) {
            // As with the network callback, this only notifies listeners and leaves the GPS
            // registration as it is.
            if (provider == LocationManager.GPS_PROVIDER) {
                LogManager.logWarning(tag) { "onProviderDisabled() >>> Provider is disabled by the user, unregister callback" }
                listeners.forEach {
                    it.onProviderDisabled(LocationManager.GPS_PROVIDER)
                }
            }
        }

        override fun onProviderEnabled(provider: String) {

        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

        }
    }

    /**
     * Dispatch loops iterate over a snapshot, so adding or removing a listener during a callback
     * does not affect the event being delivered.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()

    private val providerStates = ConcurrentHashMap<String, Boolean>()

    /**
     * Declared after the three callback objects because object properties initialize in text
     * order; placed above them, the callbacks would still be null and ConcurrentHashMap.put would
     * throw.
     */
    private var callbacksByProvider: ConcurrentHashMap<String, LocationListener> = ConcurrentHashMap<String, LocationListener>().apply {
        put(LocationManager.FUSED_PROVIDER, fusedCallback)
        put(LocationManager.NETWORK_PROVIDER, coarseCallback)
        put(LocationManager.GPS_PROVIDER, fineCallback)
    }

    /**
     * Read and written on several threads, so writes must be visible across threads.
     */
    @Volatile
    private var fusedEnabled = false

    fun addListener(listener: Listener) {
        // addIfAbsent keeps one entry per listener, so adding the same one twice still delivers
        // each event once.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    interface Listener {
        fun onLocation(location: Location, providerName: String)
        /**
         * providerName is the LocationManager constant of the source: FUSED_PROVIDER,
         * NETWORK_PROVIDER or GPS_PROVIDER.
         */
        fun onProviderDisabled(providerName: String)
    }

}
