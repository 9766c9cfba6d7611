/*
 * Describes one named location source: a single suspend request bounded by a timeout in
 * milliseconds, plus listener-based updates that requestUpdates starts and removeListener stops.
 */
package app.location2

import android.location.Location
import android.location.LocationListener
import app.location.check.CachedLocationConfig
import app.location.check.DefaultLocationConfig

interface LocationProvider {
    val providerName: String

    suspend fun requestLocation(
        config: CachedLocationConfig,
        timeoutInMillis: Long
    ): Location?

    fun requestUpdates(config: DefaultLocationConfig, listener: LocationListener): Boolean

    fun removeListener(listener: LocationListener)
}
