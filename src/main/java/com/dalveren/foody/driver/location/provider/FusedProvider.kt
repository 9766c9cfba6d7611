/*
 * Wraps the Google Play services fused location client behind LocationProvider, offering one-shot
 * and continuous location. A one-shot request checks Places initialization and permission, may
 * return the cached last location, and otherwise registers a callback that resumes a suspended
 * coroutine with the newest fix and unregisters itself, optionally under a timeout. Continuous
 * updates wrap a LocationListener in a LocationCallback kept in a shared concurrent map, so
 * removeListener can later find and unregister it. Both paths build their request through
 * buildLocationRequest and deliver callbacks on the looper from LooperProvider.
 */
package com.dalveren.foody.driver.location.provider

import android.Manifest
import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationListener
import androidx.annotation.WorkerThread
import app.location.check.CachedLocationConfig
import app.location.check.DefaultLocationConfig
import app.location.check.LocationRequestConfig
import app.location2.LocationProvider
import app.logging2.LogManager
import appstate.AppContextHolder
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.libraries.places.api.Places
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.location.LocationExtentions
import permission.PermissionUtils
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import locationpermission.LocationPermissionHelper

/**
 * Using [FusedLocationProviderClient] to get the location, Support each request of Update
 */
internal object FusedProvider : LocationProvider {

    /**
     * Passed to LocationListener.onProviderDisabled when a continuous observer loses location
     * permission.
     */
    override val providerName: String
        get() = "fused"

    private val fusedClient = LazyFactory.create {
        LocationServices.getFusedLocationProviderClient(AppContextHolder.context)
    }

    private const val TAG = "FusedProvider"

    /**
     * Needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION, otherwise returns null.
     */
    override suspend fun requestLocation(config: CachedLocationConfig, timeoutMs: Long): Location? {
        // check places initialized
        if (!ensurePlacesInitialized()) {
            LogManager.logVerbose(TAG) { "obtainSingleLocation() >>> places not initialized" }
            return null
        }

        // check location permission
        val context = AppContextHolder.context
        // Either permission is enough; null is returned only when both are missing.
        val fine = PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        val coarse =
            PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (!fine && !coarse) {
            LogManager.logVerbose(TAG) { "obtainSingleLocation() >>> missing both fine & coarse location permission" }
            return null
        }

        // ready to get location
        if (config.allowCache) {
            // getLastLocation blocks on the task. A null result, meaning no cached fix or a
            // failure, falls through to a fresh update request.
            val last = getLastLocation(fusedClient.value)
            if (last != null) {
                return last
            }
        }

        // A timeoutMs of zero or less means the request waits with no time limit.
        return requestLocationUpdateWithTimeout(config, timeoutMs)
    }

    /**
     * Holds one entry per listener, written by toFusedLocationCallback. Registering the same
     * listener again replaces the stored callback.
     */
    private val callbacks = ConcurrentHashMap<LocationListener, LocationCallback>()

    override fun removeListener(listener: LocationListener) {
        // An unknown or already removed listener yields null here, so the call does nothing.
        val callback =
            callbacks.remove(listener) ?: return
        fusedClient.value.removeLocationUpdates(callback)
    }

    /**
     * 观测连续更新坐标
     *
     * @param config 请求配置
     * @param listener 位置监听回调
     */
    override fun requestUpdates(
        config: DefaultLocationConfig,
        listener: LocationListener
    ): Boolean {
        // check places initialized
        if (!ensurePlacesInitialized()) {
            LogManager.logVerbose(TAG) { "observeContinuesLocation() >>> places not initialized" }
            return false
        }

        // check location permission
        if (!LocationPermissionHelper.hasLocationPermission()) {
            LogManager.logVerbose(TAG) { "observeContinuesLocation() >>> missing both fine & coarse location permission" }
            return false
        }

        // ready to get update
        val callback = toFusedLocationCallback(listener)
        val registered = registerLocationListener(fusedClient.value, config, callback)
        if (registered) {
            LogManager.logDebug(TAG) { "observeContinuesLocation() >>> observe success" }
        } else {
            LogManager.logInfo(TAG) { "observeContinuesLocation() >>> fail to register location callback" }
        }
        return registered
    }

    /**
     * For example, accuracy 2 gives PRIORITY_BALANCED_POWER_ACCURACY and accuracy 5 throws.
     * Callers invoke this outside their try blocks, so that exception reaches their own callers.
     */
    private fun buildLocationRequest(config: LocationRequestConfig): LocationRequest {
        val request = LocationRequest.create()
        // accuracy levels 0..3 map from lowest to highest priority
        request.priority = when (config.accuracy) {
            0 -> LocationRequest.PRIORITY_NO_POWER
            1 -> LocationRequest.PRIORITY_LOW_POWER
            2 -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            3 -> LocationRequest.PRIORITY_HIGH_ACCURACY
            else -> throw IllegalArgumentException("unknown accuracy parameter[${config.accuracy}]")
        }
        // Both intervals take the same value. With 5000 ms, updates are requested every 5 s and
        // accepted no faster than every 5 s.
        request.fastestInterval = config.minUpdateIntervalMs
        request.interval = config.minUpdateIntervalMs
        request.smallestDisplacement = config.minUpdateDistanceMeter

        LogManager.logWarning(TAG) { "buildLocationRequest() >>> $request" }
        return request
    }

    /**
     * @param client a [FusedLocationProviderClient], null returns null
     */
    @SuppressLint("MissingPermission")
    fun getLastLocation(client: FusedLocationProviderClient?): Location? {
        client ?: return null

        return try {
            // Tasks.await waits for the task to finish. Any failure, including a call from the main
            // thread, becomes null so the caller falls back to a fresh update request.
            Tasks.await(client.lastLocation)
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "getLast() >>> Exception while getting last location" }
            null
        }
    }

    /**
     * Places is initialized with the key from LocationExtentions only when needed. The state is
     * read again afterwards, so false means initialization did not take effect.
     */
    private fun ensurePlacesInitialized(): Boolean {
        val initialized = Places.isInitialized()
        if (!initialized) {
            Places.initialize(
                AppContextHolder.context,
                LocationExtentions.getGoogleMapsApiKey()
            )
        }
        return Places.isInitialized()
    }

    private fun registerLocationListener(
        client: FusedLocationProviderClient,
        config: DefaultLocationConfig,
        callback: LocationCallback
    ): Boolean {
        val request = buildLocationRequest(config)
        // Location callbacks for this registration run on this looper.
        val looper = LooperProvider.getLooper()
        try {
            client.requestLocationUpdates(
                request,
                callback,
                looper
            )
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "registerLocationListener() >>> Exception while requesting location:$e" }
            return false
        }
        LogManager.logDebug(TAG) { "registerLocationListener() >>> success" }
        return true
    }

    /**
     * 挂起获取坐标
     *
     * @param config 请求配置
     * @return [Location]
     */
    suspend fun requestLocationUpdate(config: CachedLocationConfig): Location? =
        suspendCancellableCoroutine { cont ->
            val fesClient = fusedClient.value
            val callback = LocationResumeCallback(cont)
            // Cancellation, including expiry of withTimeout, removes the registration so the
            // callback does not keep receiving updates.
            cont.invokeOnCancellation { fesClient.removeLocationUpdates(callback) }
            val request = buildLocationRequest(config)
            val looper = LooperProvider.getLooper()
            try {
                fesClient.requestLocationUpdates(
                    request,
                    callback,
                    looper
                )
            } catch (e: Exception) {
                LogManager.logInfo(TAG) { "requestLocationUpdate() >>> Exception while requesting location:$e" }
                // A failed registration resumes the caller with null at once instead of leaving it
                // suspended.
                resumeAndUnregister(cont, null, callback)
                return@suspendCancellableCoroutine
            }
            LogManager.logDebug(TAG) { "requestLocationUpdate() >>> success" }
        }

    /**
     * 带有超时控制的挂起获取坐标，超时后返回 null
     *
     * @param config 请求配置
     * @param timeout 超时时间，传入 0 或负数则永不超时，传入合法正数，最长超时时间为 [Long.MAX_VALUE] 毫秒
     */
    suspend fun requestLocationUpdateWithTimeout(
        config: CachedLocationConfig,
        timeout: Long
    ): Location? {
        if (timeout <= 0) {
            return requestLocationUpdate(config)
        }

        return try {
            // On expiry withTimeout cancels the inner coroutine, which triggers its
            // invokeOnCancellation cleanup. Only TimeoutCancellationException is turned into null;
            // any other exception propagates.
            withTimeout(timeout) {
                requestLocationUpdate(config)
            }
        } catch (e: TimeoutCancellationException) {
            LogManager.logInfo(TAG) { "requestLocationUpdateWithTimeout() >>> timeout[$timeout] or cancel while fetching Location:$e" }
            null
        }
    }

    /**
     * Updates are removed before resuming. A continuation can be resumed only once, so a late
     * second callback (e.g. an unavailability report after a result) throws IllegalStateException
     * here, and it is logged and dropped.
     */
    private fun <T> resumeAndUnregister(
        cont: Continuation<T>,
        returnValue: T,
        callback: LocationCallback
    ) {
        fusedClient.value.removeLocationUpdates(callback)
        try {
            cont.resume(returnValue)
        } catch (e: IllegalStateException) {
            LogManager.logInfo(TAG) { "resumeAndUnregister() >>> IllegalStateException while resume continuation:$e" }
        }
    }

    /**
     * One-shot callback. It resumes with the newest fix of the first non-empty result, or with
     * null as soon as location is reported unavailable.
     */
    private class LocationResumeCallback(
        private val cont: Continuation<Location?>
    ) : LocationCallback() {
        override fun onLocationAvailability(availability: LocationAvailability) {
            if (!availability.isLocationAvailable) {
                resumeAndUnregister(cont, null, this)
            }
        }

        override fun onLocationResult(result: LocationResult) {
            // increase FusedLocation request quota count
            FusedQuota.increase()

            // pick the newest location
            val location = result.locations.maxByOrNull { it.elapsedRealtimeNanos } ?: return
            resumeAndUnregister(cont, location, this)
        }
    }

    private fun toFusedLocationCallback(listener: LocationListener): LocationCallback {
        return object : LocationCallback() {
            private val tag = "FusedLocationCallback"

            /**
             * Unavailability reaches the listener as a disabled provider only when permission has
             * also been revoked. Any other unavailability is ignored.
             */
            @WorkerThread
            override fun onLocationAvailability(availability: LocationAvailability) {
                // check the valid of location permission now.
                if (!availability.isLocationAvailable) {
                    val hasPermission = LocationPermissionHelper.hasLocationPermission()
                    if (!hasPermission) {
                        LogManager.logVerbose(tag) { "onLocationAvailability() >>> location not available" }
                        listener.onProviderDisabled(providerName)
                    }
                }
            }

            override fun onLocationResult(result: LocationResult) {
                LogManager.logDebug(tag) { "onLocationResult() >>> result:$result" }

                // pick the newest location
                val location = result.locations.maxByOrNull { it.elapsedRealtimeNanos } ?: return
                listener.onLocationChanged(location)
            }
        }.also {
            // Stored under the listener so removeListener can look up this exact callback object
            // to unregister it.
            callbacks[listener] = it
        }
    }

    override fun toString(): String {
        return "FusedProvider"
    }
}
