/*
 * Keeps recent location fixes in a concurrent map with String keys and picks either the best fix
 * within an age limit or the newest one. cacheLocation stamps each fix with NTP time before
 * storing it, and getLatestBestLocation ranks by that stamp. getNewestLocation ranks by elapsed
 * realtime instead, so the two queries can return different fixes.
 */
package app.location2

import android.location.Location
import android.os.SystemClock
import app.location.check.LocationConfig2
import app.logging2.LogManager
import app.ntp.NtpTimeProvider
import com.dalveren.foody.driver.location.LocationExtentions
import java.util.concurrent.ConcurrentHashMap

class LocationCache {
    private val locations = ConcurrentHashMap<String, Location>()

    /**
     * Overwrites the time of the caller's Location object; the Boolean result comes straight from
     * insertLatestByProvider.
     */
    fun cacheLocation(location: Location, tag: String): Boolean {
        // Stamp the fix with the current NTP time before it is stored
        location.time = NtpTimeProvider.getNtpTime()
        LogManager.logDebug("LocationExtentions") { "markCurrentTime, time=${location.time}" }
        return with(LocationExtentions) { locations.insertLatestByProvider(location, tag) }
    }

    fun getLatestBestLocation(validDurationNano: Long? = null): Location? {
        if (locations.isEmpty()) return null
        return locations
            .values
            .filter { validDurationNano == null || SystemClock.elapsedRealtimeNanos() - it.elapsedRealtimeNanos <= validDurationNano }
            .sortedWith(LocationTimeComparator())
            .lastOrNull()
    }

    fun getNewestLocation(): Location? {
        // The chosen fix is passed through clearSpeedIfStale with the default interval before it
        // is returned.
        return locations.values.maxByOrNull { it.elapsedRealtimeNanos }
            ?.let {
                with(LocationExtentions) { it.clearSpeedIfStale(LocationConfig2.defaultIntervalNanos) }
            }
    }

    private class LocationTimeComparator : Comparator<Location> {
        override fun compare(o1: Location, o2: Location) = compareValues(o1.time, o2.time)
    }
}
