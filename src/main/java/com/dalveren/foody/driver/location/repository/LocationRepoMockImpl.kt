/*
 * Serves one manually set location to every LatestLocationSource query. Its coordinates are kept
 * in MMKV-backed preferences so that init can restore the same point after the process restarts.
 * updateMockData replaces the in-memory Location and writes both floats. The getters then return
 * that object whatever their config or age arguments, and return null until a point exists. The
 * enabled flag lives only in memory and is read and written separately from the location.
 */
package com.dalveren.foody.driver.location.repository

import android.content.SharedPreferences
import android.location.Location
import com.dalveren.android.foody.kit.common.LazyFactory
import app.logging2.LogManager
import app.location.check.CachedLocationConfig
import app.location2.LatestLocationSource
import prefs.MmkvPrefsCache

object LocationRepoMockImpl : LatestLocationSource {
    private const val TAG = "LocationRepoMockImpl"
    private const val SP_MOCK_GPS_LAT = "SP_MOCK_GPS_LAT"
    private const val SP_MOCK_GPS_LON = "SP_MOCK_GPS_LON"
    /**
     * Opened lazily on first access, which for this object is the init block below.
     */
    private val sharedPrefs: Lazy<SharedPreferences> = LazyFactory.create {
        MmkvPrefsCache.getPreferences(TAG)
    }

    // Float.MIN_VALUE marks a key that was never stored
    private fun getStoredFloat(key: String): Float? {
        val unsetValue = Float.MIN_VALUE
        return sharedPrefs.value.getFloat(key, unsetValue).takeIf { it != unsetValue }
    }

    private var lastLocation: Location? = null
    @Volatile
    private var mockEnabled = false

    /**
     * A point is restored only when both coordinates were stored; if either key is missing,
     * lastLocation stays null.
     */
    init {
        val lat = getStoredFloat(SP_MOCK_GPS_LAT)?.toDouble()
        val lon = getStoredFloat(SP_MOCK_GPS_LON)?.toDouble()
        if (lat != null && lon != null) {
            val position = Location("mock")
            position.latitude = lat
            position.longitude = lon
            lastLocation = position
            LogManager.logDebug(TAG) {
                "init() >>> restore lat:$lat lon:$lon"
            }
        }
    }

    fun updateMockData(lat: Float, lon: Float) {
        val location = Location("mock")
        location.latitude = lat.toDouble()
        location.longitude = lon.toDouble()
        lastLocation = location

        // Coordinates are persisted as floats, so a restored point has float precision, the same
        // precision that getMockLat and getMockLon report.
        sharedPrefs.value.edit().run {
            putFloat(SP_MOCK_GPS_LAT, lat)
            putFloat(SP_MOCK_GPS_LON, lon)
            apply()
        }

        LogManager.logDebug(TAG) {
            "updateMockData() >>> \nlat:$lat\nlon:$lon"
        }
    }

    override fun isTagEnabled(tag: String): Boolean {
        return true
    }

    override suspend fun getCurrentLocation(config: CachedLocationConfig): Location? {
        return lastLocation
    }

    override fun getLatestBestLocation(validDurationNano: Long?): Location? {
        return lastLocation
    }

    override suspend fun getLocation(useCache: Boolean, validDurationNano: Long?): Location? {
        return lastLocation
    }

    override fun getLatestLocation(): Location? {
        return lastLocation
    }

    override fun clearTag(tag: String) {

    }

    fun isMockEnabled() = mockEnabled

    fun getMockLat() = lastLocation?.latitude?.toFloat()

    fun getMockLon() = lastLocation?.longitude?.toFloat()

    fun setMockEnabled(enabled: Boolean) {
        mockEnabled = enabled
    }
}
