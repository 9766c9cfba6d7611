/*
 * Bridges device location to the React Native side through promise-based methods that read from
 * the shared LocationSourceImpl2 source. getLatestLocation answers at once from the last best fix.
 * getLocation works off the calling thread and may request a fresh fix. Both resolve a JSON
 * StatusLocationResponse whose status is 1 with coordinates, or 0 with null coordinates.
 * clearWatch and watchPosition act on a tag in LocationSourceImpl2 keyed by this class's name.
 */
package com.dalveren.foody.driver.react.module

import android.location.Location
import app.dto.CacheOption
import app.dto.StatusLocationResponse
import app.json.toJsonString
import app.location.check.LocationConfig2
import app.location2.LocationSourceImpl2
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@XReactModule("GALocation")
public class GALocation(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    /**
     * Config passed to every fresh location request made by getLocation.
     */
    private val singleConfig = LocationConfig2.cacheConfig

    @ReactMethod
    public fun clearWatch() {
        LogManager.logDebug(TAG) { "stop watching position." }
        // Removes the same class-name tag that watchPosition checks.
        LocationSourceImpl2.clearTag(GALocation::class.java.name)
    }

    @ReactMethod
    public fun getLatestLocation(promise: Promise) {
        // Only reads the stored fix, without starting a request, so a null here gives status 0
        // rather than a wait.
        val location = LocationSourceImpl2.getLatestBestLocation()
        val latestLocation = StatusLocationResponse(
            status = if (location != null) 1 else 0,
            latitude = location?.latitude,
            longitude = location?.longitude,
        )
        LogManager.logWarning(TAG) { "get latest location result: ${latestLocation.latitude},${latestLocation.longitude}; provider=${location?.provider}" }
        promise.resolve(latestLocation.toJsonString())
    }

    @ReactMethod
    public fun getLocation(reactTag: Int, params: String, promise: Promise) {
        // Unparseable or null params fall back to a default CacheOption instead of failing the
        // call.
        val cacheOption = Gsons.gson.safelyFromJson(params, CacheOption::class.java) ?: CacheOption()
        // The promise is resolved inside the coroutine, so JavaScript waits until the location
        // work is done.
        GlobalScope.launch(HandlerDispatchers.apiDispatcher) {
            // Use the cached location when allowed, otherwise (or when none is cached) request a fresh one
            var location: Location? = null
            if (cacheOption.isAllowCache) {
                location = LocationSourceImpl2.getLatestBestLocation()
            }
            if (location == null) {
                // Example: with isAllowCache true and a stored fix, this request is skipped; with
                // it false, a fresh fix is always requested.
                location = LocationSourceImpl2.getCurrentLocation(singleConfig)
            }

            val locationResponse = StatusLocationResponse(
                status = if (location != null) 1 else 0,
                latitude = location?.latitude,
                longitude = location?.longitude,
            )
            LogManager.logWarning(TAG) { "get location result: ${locationResponse.latitude},${locationResponse.longitude}; provider=${location?.provider}" }
            // Resolves even when no location was found, with status 0 and null coordinates, so the
            // caller must check status.
            promise.resolve(locationResponse.toJsonString())
        }
    }

    @ReactMethod
    public fun watchPosition(promise: Promise) {
        LogManager.logDebug(TAG) { "start watching position." }
        // Only reports whether the tag is enabled; this method does not enable it.
        promise.resolve(LocationSourceImpl2.isTagEnabled(GALocation::class.java.name))
    }

    companion object {
        private const val TAG = "GALocation"
    }
}
