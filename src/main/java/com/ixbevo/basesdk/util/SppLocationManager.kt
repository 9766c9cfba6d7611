/*
 * Reads the device's last known location behind a short cache. getLastLocation returns the stored
 * result while it is under 36 seconds old. Otherwise, when fine or coarse location permission is
 * granted, it asks the GPS, network and passive providers in turn, keeping the first non-null
 * answer or null. getLatitude and getLongitude build on it and give 0.0 when no location is known.
 * One shared instance is handed out by getManager.
 */
package com.ixbevo.basesdk.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.util.Log
import androidx.core.content.PermissionChecker
import com.ixbevo.basesdk.SdkEnv

class SppLocationManager {

    companion object {
        private val manager = lazy {
            SppLocationManager()
        }

        @JvmStatic
        fun getManager() = manager.value
    }

    /**
     * Taken once when the instance is built, so SdkEnv must be set up before the first getManager
     * call.
     */
    private val context = SdkEnv.getInstance().context

    /**
     * 是否有地理位置权限
     */
    fun hasLocationPermission(context: Context): Boolean {
        return PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    @Volatile
    private var lastLocation: Location? = null

    /**
     * 距离上次获取位置时间
     */
    @Volatile
    private var lastLocationTime = 0L

    /**
     * 获取经度和纬度
     * 有缓存机制
     */
    fun getLastLocation(): Location? {
        // Cache window: lastLocationTime starts at 0, so the first call always queries; a call 20
        // s after a fetch returns the stored value, even when that value is null.
        if (System.currentTimeMillis() - lastLocationTime < 36 * 1000) {
            return lastLocation
        }
        if (!hasLocationPermission(context)) {
            Log.d("SppLocationManager", "[getLastLocation] no permission, return.")
            return null
        }
        Log.d("SppLocationManager", "[getLastLocation] start to get last known location.")
        // Locks on the class object, so concurrent callers that missed the cache query the
        // providers one after another rather than together.
        synchronized(SppLocationManager::class.java) {
            val mgr = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            var result: Location? = getLocationFromProvider(mgr, LocationManager.GPS_PROVIDER)
            if (result == null) {
                result =
                    getLocationFromProvider(mgr, LocationManager.NETWORK_PROVIDER)
            }
            //如果以上方法都无法获取到位置，我们就只能采用被动定位的方式进行了
            if (result == null) {
                result =
                    getLocationFromProvider(mgr, LocationManager.PASSIVE_PROVIDER)
            }
            // Stored even when null, so a failed lookup is not retried until the 36 s window has
            // passed.
            lastLocation = result
            lastLocationTime = System.currentTimeMillis()
            Log.d("SppLocationManager", "[getLastLocation] get location result: $result")
            return result
        }
    }

    @SuppressLint("MissingPermission")
    fun getLocationFromProvider(mgr: LocationManager, provider: String): Location? {
        // Any exception from the lookup is swallowed and yields null, which makes getLastLocation
        // fall through to the next provider.
        var result: Location? = null
        try {
            result = mgr.getLastKnownLocation(provider)
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * 获取纬度
     */
    fun getLatitude(): Double {
        val location = getLastLocation()
        // Each getter calls getLastLocation on its own, so latitude and longitude come from the
        // same fix only while the cache still holds it.
        return if (location != null) {
            location.latitude
        } else {
            0.0
        }
    }

    /**
     * 获取经度
     */
    fun getLongitude(): Double {
        val location = getLastLocation()
        return if (location != null) {
            location.longitude
        } else {
            0.0
        }
    }
}
