/*
 * Defines how callers read device location: a fresh or cached fix through suspend calls, the
 * newest or best stored fix without suspending, and per-tag state that can be read or cleared from
 * any thread.
 */
package app.location2

import android.location.Location
import androidx.annotation.AnyThread
import app.location.check.CachedLocationConfig
import kotlinx.coroutines.ExperimentalCoroutinesApi

interface LatestLocationSource {
    @ExperimentalCoroutinesApi
    suspend fun getCurrentLocation(config: CachedLocationConfig): Location?

    fun getLatestBestLocation(validDurationNano: Long? = null): Location?

    fun getLatestLocation(): Location?

    @AnyThread
    fun isTagEnabled(tag: String): Boolean

    /**
     * Like isTagEnabled, this must accept calls from any thread.
     */
    @AnyThread
    fun clearTag(tag: String)

    @ExperimentalCoroutinesApi
    suspend fun getLocation(useCache: Boolean, validDurationNano: Long?): Location?
}
