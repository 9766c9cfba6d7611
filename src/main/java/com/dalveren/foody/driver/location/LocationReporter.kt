/*
 * Turns each location callback into a coroutine that, while holding a mutex, records the GPS
 * state, caches the location when GPS is on and counts the callback. Every reportBatchSize
 * callbacks, the coroutine takes a copy of the cache and clears it. Outside the lock, that batch
 * is then uploaded through LocationBusiness and handed to the ping sampler. Each entry is also
 * recorded with the debug service when one is loaded.
 */
package com.dalveren.foody.driver.location

import android.location.Location
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.location.business.LocationBusiness
import com.dalveren.foody.driver.location.business.model.LocationInfo
import com.dalveren.foody.driver.location.log.GPSStateLogger
import com.dalveren.foody.driver.location.state.LocationUtils
import com.dalveren.foody.driver.login.business.LoginScope
import app.config.holder.ConfigHolder
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import app.location.check.LocationCallback2
import app.logging2.logWarning
import app.ntp.NtpTimeProvider
import app.login2.PinMapsLocation
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers

class LocationReporter : LocationCallback2 {

    companion object

    /**
     * Counts every callback, GPS-off ones included, so a flushed batch can hold fewer than
     * reportBatchSize entries; it goes back to 0 on each flush.
     */
    private var reportCount = 0

    /**
     * Guards locationCache and reportCount, which are shared by the coroutines launched from
     * separate callbacks.
     */
    private val mutex = Mutex()
    private val locationCache = ArrayList<LocationInfo>()
    private val pingSampler = DriverOrderPingSampler()
    private val gpsStateLogger: GPSStateLogger by lazy { GPSStateLogger() }

    /**
     * Read once from the app config; a batch value of 0 or below falls back to 4.
     */
    private val reportBatchSize by LazyFactory.create {
        val count = ConfigHolder.getInstance()
            .appConfigManager
            .getAppConfig()
            .locationMonitorConfig
            .report_config.batch.toInt()

        if (count <= 0) 4 else count
    }

    /**
     * 上报当前位置
     */
    private suspend fun uploadLocations(currentLocalList: List<LocationInfo>) {
        // The current batch is reported first, then reportHistoryLocation runs, in that order on
        // every flush.
        LocationBusiness.apply {
            reportLocation(currentLocalList)
            reportHistoryLocation()
        }
    }

    /*************************************  Test code start ****************************************/
    private fun LocationInfo.toLocationPing(): PinMapsLocation {
        return PinMapsLocation(
            longitude,
            latitude,
            speed,
            head,
            accuracy,
            provider,
            NtpTimeProvider.getNtpTime(),
            altitude
        )
    }
    /*************************************  Test code end ****************************************/

    override fun onLocation(location: Location) {
        LoginScope.launch(HandlerDispatchers.apiDispatcher) {
            // Locked before the try so that finally only unlocks a lock this coroutine holds; the
            // upload below runs after unlocking, so later callbacks are not blocked by the
            // network.
            mutex.lock()
            val currentLocalList = try {

            val isGpsOpen = LocationUtils.isGpsOpen()
            gpsStateLogger.onReceiveNewState(isGpsOpen)

            // With GPS off, the location is dropped but still counts toward the batch.
            if (isGpsOpen.not()) {
                logWarning("location.reporter") { "receive GPS off location, cache size: ${locationCache.size}" }
            } else {
                val info: LocationInfo =
                    with(LocationUtils) { location.toLocationInfo() }
                locationCache.add(info)
                logWarning("location.reporter") { "receive new location, cache size: ${locationCache.size}" }
            }

            reportCount++

                if (reportCount % reportBatchSize == 0) {
                    if (locationCache.isNotEmpty()) {
                        locationCache.toList()
                    } else {
                        null
                    }.also {
                        // Runs even when the cache is empty, so a batch of only GPS-off callbacks
                        // resets the count and uploads nothing.
                        locationCache.clear()
                        reportCount = 0
                    }
                } else null

            } finally {
                mutex.unlock()
            }

            if (currentLocalList == null) return@launch

            uploadLocations(currentLocalList)
            pingSampler.onNewLocationReported(currentLocalList)

            /*****************************  Test code start ********************************/
            currentLocalList.forEach {
                // If getService returns null, the recording is skipped for that entry.
                SpearServiceLoader.getService(IDriverDebugOnly::class.java)
                    ?.recordLocation(location = it.toLocationPing())
            }
            /*****************************  Test code end   ********************************/

        }
    }
}
