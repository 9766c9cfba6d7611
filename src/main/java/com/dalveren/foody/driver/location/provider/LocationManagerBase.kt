/*
 * Gives a location provider two ways to get positions from the Android LocationManager: a one-shot
 * suspend request and a long-lived listener registration. Both paths first check the subclass's
 * permission, that the system service exists, that location is enabled and that the provider named
 * by providerName is enabled. A one-shot request may first return the last known fix. Otherwise it
 * registers a temporary listener through LooperProvider.instance and suspends until the first fix,
 * a provider disable, a registration failure, cancellation or the timeout. Continuous listeners
 * stay registered until removeListener is called with the same listener instance.
 */
package com.dalveren.foody.driver.location.provider

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.location.LocationManagerCompat
import appstate.AppContextHolder
import com.dalveren.android.foody.kit.common.LazyFactory
import kotlin.Lazy
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import app.location.check.CachedLocationConfig
import app.location.check.DefaultLocationConfig
import app.location2.LocationProvider
import app.logging2.logDebug
import app.logging2.logInfo
import app.logging2.logWarning
import permission.PermissionUtils

/**
 * Subclasses supply logTag, which prefixes every log line, and permission, which gates every
 * request.
 */
abstract class LocationManagerBase : LocationProvider {
    /**
     * Resolved on first access and reused afterwards. If the system service is not a
     * LocationManager this is null, so requestLocation returns null, requestUpdates returns false
     * and removeListener does nothing.
     */
    private val locationManager: Lazy<LocationManager?> =
        LazyFactory.lazy {
            AppContextHolder.context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        }

    abstract val logTag: String

    /**
     * Checked with PermissionUtils.hasPermission at the start of requestLocation and
     * requestUpdates. Without it they return null and false before touching the LocationManager.
     */
    abstract val permission: String

    /**
     * Bundles the provider with a config's minimum update interval and minimum distance right
     * before they are passed to requestLocationUpdates.
     */
    internal data class RequestLocationConfig ( internal  val provider:String,
        internal val minTime:Long,
        internal val minDistance:Float)


    /**
     * Returns null when the permission or the manager is missing, or when location or the provider
     * is disabled. Because the cache check runs before the enabled checks, a cached fix can still
     * be returned while location is switched off.
     */
    @SuppressLint("MissingPermission")
    override suspend fun requestLocation(config: CachedLocationConfig, timeoutMs: Long): Location? {
        logDebug(logTag) { "obtainSingleLocation() >>> " }
        if (!PermissionUtils.hasPermission(AppContextHolder.context, permission)) {
            return null
        }
        val locationManager = this.locationManager.value ?: return null

        /**
         * When the config allows the cache, getLastKnownLocation is tried first. A null result, a
         * SecurityException or an IllegalArgumentException falls through to a fresh request
         * instead of ending the call.
         */
        if (config.allowCache) {
            val provider = providerName
            try {
                val lastKnownLocation = locationManager.getLastKnownLocation(provider)
                if (lastKnownLocation != null) {
                    return lastKnownLocation
                }
            } catch (exception: SecurityException) {
                logInfo(logTag) { "getLastLocationSafely() >>> fail to getLastKnownLocation:$exception" }
            } catch (exception: IllegalArgumentException) {
                logInfo(logTag) { "getLastLocationSafely() >>> fail to getLastKnownLocation:$exception" }
            }
        }
        if (!LocationManagerCompat.isLocationEnabled(locationManager)) {
            return null
        }
        if (!locationManager.isProviderEnabled(providerName)) {
            return null
        }
        /**
         * A timeoutMs of 0 or less waits with no limit.
         */
        return requestLocationUpdateWithTimeout(locationManager, config, providerName, timeoutMs)
    }


    /**
     * Returns true as soon as registration has been posted. A failure inside the posted block is
     * only logged, so the caller still sees true.
     */
    @SuppressLint("MissingPermission")
    override fun requestUpdates(config: DefaultLocationConfig, listener: LocationListener): Boolean {
        if (!PermissionUtils.hasPermission(AppContextHolder.context, permission)) {
            logInfo(logTag) { "observeContinuesLocation() >>> missing both fine&coarse location permission" }
            return false
        }

        val locationManager = this.locationManager.value
        if (locationManager == null) {
            logInfo(logTag) { "observeContinuesLocation() >>> missing LocationManager" }
            return false
        }

        if (!LocationManagerCompat.isLocationEnabled(locationManager)) {
            logInfo(logTag) { "observeContinuesLocation() >>> Location not enabled" }
            return false
        }

        if (!locationManager.isProviderEnabled(providerName)) {
            logInfo(logTag) { "observeContinuesLocation() >>> fail to register location listener" }
            return false
        }

        registerLocationListener(config, providerName,locationManager, listener)
        logDebug(logTag) { "observeContinuesLocation() >>> observe success" }
        return true
    }

    private fun registerLocationListener(
        config: DefaultLocationConfig,
        provider: String,
        locationManager: LocationManager,
        locationListener: LocationListener
    ) {
        // The registration runs inside the posted block. requestLocationUpdates without a Looper
        // argument delivers callbacks on the calling thread's Looper, so the listener's callbacks
        // arrive on the looper behind LooperProvider.instance.
        LooperProvider.instance.post {
            val requestLocationConfig = LocationManagerBase.RequestLocationConfig(provider, config.minUpdateIntervalMs, config.minUpdateDistanceMeter)
            try {
                logWarning(logTag ) { "requestLocationUpdatesSafely() >>> provider[${requestLocationConfig.provider}] minTime[${requestLocationConfig.minTime}] minDistance[${requestLocationConfig.minDistance}]" }

                // requestLocationUpdates throws IllegalArgumentException for an unknown provider
                locationManager.requestLocationUpdates(
                    requestLocationConfig.provider, requestLocationConfig.minTime, requestLocationConfig.minDistance, locationListener
                )
            } catch (exception: IllegalArgumentException) {
                logInfo(logTag) { "registerLocationListener() >>> Exception while requesting location:$exception" }
                return@post
            } catch (exception: java.lang.RuntimeException) {
                logInfo(logTag) { "requestLocationUpdatesSafely() >>> Exception while requesting location:{${Looper.myLooper()}}" }
                logInfo(logTag) { "registerLocationListener() >>> Exception while requesting location:$exception" }
                return@post
            }
            logDebug(logTag) { "registerLocationListener() >>> success" }
        }
    }

    /**
     * This must be the same listener instance passed to requestUpdates, or nothing is removed.
     */
    override fun removeListener(listener: LocationListener) {
        locationManager.value?.removeUpdates(listener)
    }



    /**
     * For example, with timeoutMs 5000 and no fix within 5 s, withTimeout cancels the suspended
     * request. The cancellation handler then posts the listener's removal, and the caught
     * TimeoutCancellationException turns the result into null.
     */
    private suspend fun requestLocationUpdateWithTimeout(
        locationManager: LocationManager,
        config: CachedLocationConfig,
        provider: String,
        timeoutMs: Long
    ) = if (timeoutMs <= 0L) {
        requestLocationUpdates(locationManager, config, provider)
    } else {
        try {
            withTimeout(timeoutMs) {
                requestLocationUpdates(locationManager, config, provider)
            }
        } catch (exception: TimeoutCancellationException) {
            logInfo(logTag) { "requestLocationUpdateWithTimeout() >>> timeout[$timeoutMs] or cancel while fetching Location:$exception" }
            null
        }
    }

    /**
     * The first location resumes the caller with that fix. A provider disable resumes it with
     * null, while enable and status callbacks are ignored.
     */
    @SuppressLint("MissingPermission")
    private suspend fun requestLocationUpdates(
        locationManager: LocationManager,
        config: CachedLocationConfig,
        provider: String
    ): Location? = suspendCancellableCoroutine {
        // The listener captures the continuation it, so whichever callback fires first decides the
        // result.
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                resumeAndUnregister(it, location, locationManager, this)
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

            override fun onProviderEnabled(provider: String) {
            }

            override fun onProviderDisabled(provider: String) {
                resumeAndUnregister(it, null, locationManager, this)
            }
        }
        // Removal is posted to the same Looper so it always runs after the registration below.
        it.invokeOnCancellation { LooperProvider.instance.post { locationManager.removeUpdates(listener) } }
        // Registration is posted rather than run inline, so it and the cancellation removal run in
        // posting order on one looper.
        LooperProvider.instance.post {
            val requestLocationConfig = LocationManagerBase.RequestLocationConfig(provider, config.minUpdateIntervalMs, config.minUpdateDistanceMeter)
            try {
                logWarning(logTag ) { "requestLocationUpdatesSafely() >>> provider[${requestLocationConfig.provider}] minTime[${requestLocationConfig.minTime}] minDistance[${requestLocationConfig.minDistance}]" }
                locationManager.requestLocationUpdates(
                    requestLocationConfig.provider, requestLocationConfig.minTime, requestLocationConfig.minDistance, listener
                )
            } catch (exception: IllegalArgumentException) {
                logInfo(logTag) { "[${Thread.currentThread().name}]requestLocationUpdates() >>> Exception while requesting location:$exception" }
                // A failed registration resumes with null at once instead of leaving the caller
                // suspended until the timeout.
                resumeAndUnregister(it, null, locationManager, listener)
                return@post
            } catch (exception: RuntimeException) {
                logInfo(logTag ) { "requestLocationUpdatesSafely() >>> Exception while requesting location:{${Looper.myLooper()}}" }
                logInfo(logTag) { "[${Thread.currentThread().name}]requestLocationUpdates() >>> Exception while requesting location:$exception" }
                resumeAndUnregister(it, null, locationManager, listener)
                return@post
            }
            logDebug(logTag ) { "[${Thread.currentThread().name}]requestLocationUpdates() >>> success" }
        }
    }

    /**
     * The listener is removed before resuming. A later call for the same continuation, for example
     * from a callback that was already queued, only logs, so the first result wins.
     */
    private fun <T> resumeAndUnregister(
        continuation: Continuation<T>,
        returnValue: T,
        locationManager: LocationManager,
        listener: LocationListener
    ) {
        locationManager.removeUpdates(listener)
        try {
            // resuming an already resumed continuation throws IllegalStateException
            continuation.resume(returnValue)
        } catch (exception: IllegalStateException) {
            logInfo(logTag) { "resumeAndUnregister() >>> IllegalStateException while resume continuation:$exception" }
        }
    }
}
