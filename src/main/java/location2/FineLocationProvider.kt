/*
 * Singleton that sets up LocationManagerBase for Android's gps location provider, which is gated
 * by the fine location permission.
 */
package location2

import android.Manifest
import com.dalveren.foody.driver.location.provider.LocationManagerBase

object FineLocationProvider : LocationManagerBase() {
    override val providerName = "gps"

    override val permission = Manifest.permission.ACCESS_FINE_LOCATION

    override val logTag = "FineProvider"

    override fun toString() = "FineProvider"
}
