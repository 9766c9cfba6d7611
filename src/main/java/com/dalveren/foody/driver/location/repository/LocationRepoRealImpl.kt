/*
 * Serves device locations by racing three providers for a one-shot fix, and runs a continuous
 * provider race while any tag is registered. getCurrentLocation starts one coroutine per provider
 * through parallelSingleFetchJobs. Each coroutine sends its result into an unbuffered channel, and
 * the caller receives them for up to five seconds, caching the non-null ones. It then answers from
 * the shared cache, which getLocation also checks first. isTagEnabled and clearTag keep a queue of
 * tags under the object lock: the first tag starts the racing engine and removing the last one
 * stops it.
 */
package com.dalveren.foody.driver.location.repository

import android.location.Location
import android.os.SystemClock
import androidx.annotation.AnyThread
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.location.LocationExtentions
import com.dalveren.foody.driver.location.provider.FusedProvider
import app.location.check.CachedLocationConfig
import app.location.check.LocationConfig2
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ClosedSendChannelException
import app.logging2.LogManager
import location2.CoarseLocationProvider
import location2.FineLocationProvider
import app.location2.LocationCache
import app.location2.LocationProvider
import app.location2.LatestLocationSource
import app.threading.HandlerDispatchers

internal object LocationRepoRealImpl : LatestLocationSource {
    /**
     * Tags of current observers, kept at most once each; a tag is only added after racing has
     * started successfully or while it is already running.
     */
    private val watchers = ConcurrentLinkedQueue<String>()

    private val locationCache = LocationCache()

    /**
     * Built on the same cache as the one-shot fetches, so both paths feed the results read by
     * getLatestBestLocation.
     */
    private val providerRacingManager by LazyFactory.create {
        ProviderRacingEngine(locationCache)
    }

    @ExperimentalCoroutinesApi
    override suspend fun getCurrentLocation(config: CachedLocationConfig): Location? {
        // With no capacity given this is a rendezvous channel: each provider's send suspends until
        // a receive takes it, which is why the finally block cancels it.
        val channel = Channel<Location?>()
        val providers = arrayOf(CoarseLocationProvider, FusedProvider, FineLocationProvider)
        parallelSingleFetchJobs(channel, config, providers)
        try {
            // timeout
            withTimeout(TIMEOUT_SINGLE_LOCATION) {
                // One receive per launched provider, three at most; a null result still uses up
                // one of the three turns.
                providers.indices.forEach { _ ->
                    if (channel.isClosedForReceive) {
                        LogManager.logVerbose(TAG) { "obtainSingleLocation() >>> Channel already closed" }
                        return@withTimeout
                    }

                    try {
                        val location = channel.receive()
                        if (location == null) LogManager.logDebug(TAG) { "obtainSingleLocation() >>> receive null" }
                        else {
                            // Only non-null fixes reach the cache.
                            val isInsertSuccess = locationCache.cacheLocation(location, TAG)
                            LogManager.logWarning(TAG) {
                                "obtainSingleLocation() >>> receive non-null Location by[${location.provider}]:$location" +
                                        "\ninsert success?[$isInsertSuccess]"
                            }
                        }
                    } catch (cx: ClosedReceiveChannelException) {
                        LogManager.logVerbose(TAG) { "obtainSingleLocation() >>> ClosedReceiveChannelException while invoking Channel.receive:$cx" }
                        return@withTimeout
                    }
                }
                // Reached once all three providers have reported within the timeout.
                LogManager.logWarning(TAG) { "obtainSingleLocation() >>> no longer receive Locations" }
                // safe-close channel
                LocationExtentions.closeSafely(channel, TAG)
            }
        } catch (tx: TimeoutCancellationException) {
            // After 5000 ms the remaining providers' results are no longer received.
            LogManager.logInfo(TAG) {
                "obtainSingleLocation() >>> timeout[${TIMEOUT_SINGLE_LOCATION}] or cancel while fetching Location:$tx"
            }
            // safe-close channel
            LocationExtentions.closeSafely(channel, TAG)
        } finally {
            // Releases provider jobs still suspended in send, also when the caller is cancelled.
            channel.cancel()
        }
        // The answer comes from the cache rather than from the received fixes, so it may be an
        // older or engine-supplied location, or null if nothing was ever cached.
        return getLatestBestLocation()
    }

    override fun getLatestBestLocation(validDurationNano: Long?) = locationCache.getLatestBestLocation(validDurationNano)
    override fun getLatestLocation() = locationCache.getNewestLocation()

    @ExperimentalCoroutinesApi
    override suspend fun getLocation(useCache: Boolean, validDurationNano: Long?): Location? {
        var location: Location? = null
        if (useCache) {
            // The cached fix is used when no validity window is given or isLocationStale reports
            // it fresh; otherwise location stays null and a live fetch follows.
            getLatestBestLocation()?.also { cachedLatestBestLocation ->
                if (validDurationNano != null && with(LocationExtentions) { cachedLatestBestLocation.isLocationStale(validDurationNano) }) {
                    LogManager.logWarning(TAG) {
                        "get current location while latest best location has expired. " +
                                "locationTime=${cachedLatestBestLocation.elapsedRealtimeNanos}, " +
                                "currentTime=${SystemClock.elapsedRealtimeNanos()}"
                    }
                } else {
                    LogManager.logWarning(TAG) { "get current location. use cached location." }
                    location = cachedLatestBestLocation
                }
            }
        }

        if (location == null) {
            LogManager.logWarning(TAG) { "get current location. try to obtain location." }
            // The live fetch always uses LocationConfig2.cacheConfig, whatever the caller passed.
            val config = LocationConfig2.cacheConfig
            location = getCurrentLocation(config)
        }
        return location
    }

    @AnyThread
    @Synchronized
    override fun isTagEnabled(tag: String): Boolean {
        // For the first tag, a failed start is followed by stopProvidersRacing and the tag is not
        // recorded, so the next call tries to start again.
        if (watchers.isEmpty()) {
            val result = providerRacingManager.startProvidersRacing()
            LogManager.logWarning(TAG) { "startObserveLocation() >>> first observer, need register, result[$result]" }
            if (result) {
                watchers.add(tag)
            } else {
                providerRacingManager.stopProvidersRacing()
            }
            return result
        } else {
            // register-strong-rule
            if (!watchers.contains(tag)) {
                // Skipping duplicates means a single clearTag call removes the tag.
                watchers.add(tag)
            }
            LogManager.logWarning(TAG) { "startObserveLocation() >>> watchers.count[${watchers.size}]" }
            return true
        }
    }

    @AnyThread
    @Synchronized
    override fun clearTag(tag: String) {
        // remove returns false for an unknown tag, so racing stops only when a real removal
        // empties the queue; @Synchronized keeps this check-then-act paired with isTagEnabled.
        if (watchers.remove(tag) && watchers.isEmpty()) {
            LogManager.logWarning(TAG) { "stopObserveLocation() >>> last observer, unregister all observers" }
            providerRacingManager.stopProvidersRacing()
        }
    }

    // Launch exact-once-called Jobs.
    @ExperimentalCoroutinesApi
    fun parallelSingleFetchJobs(channel: Channel<Location?>, config: CachedLocationConfig, fetchers: Array<LocationProvider>) {
        // Jobs run in GlobalScope, not the caller's scope, so they keep running after the caller
        // returns or is cancelled.
        fetchers.forEach { fetcher ->
            GlobalScope.launch(HandlerDispatchers.getDefaultDispatcher()) {
                LogManager.logDebug(TAG) { "parallelSingleFetchJobs() >>> fetch provider[${fetcher.providerName}]@tid[${Thread.currentThread().id}]" }
                // Skips the provider request entirely once the receiver has closed the channel.
                if (channel.isClosedForSend) {
                    LogManager.logVerbose(TAG) { "parallelSingleFetchJobs() >>> channel already closed" }
                    return@launch
                }
                try {
                    // Each provider gets the same 5000 ms budget as the receiving side.
                    val location = fetcher.requestLocation(config, TIMEOUT_SINGLE_LOCATION)
                    channel.send(location)
                } catch (cx: ClosedSendChannelException) {
                    LogManager.logVerbose(TAG) { "parallelSingleFetchJobs() >>> ClosedSendChannelException while invoking Channel.send:$cx" }
                }
            }
        }
    }

    /**
     * Shared by the receive timeout and each provider's request timeout.
     */
    const val TIMEOUT_SINGLE_LOCATION = 5_000L // ms

    private const val TAG = "LocationRepoRealImpl"
}
