/*
 * Singleton that sets up LocationManagerBase for Android's network location provider, which is
 * gated by the coarse location permission.
 */
package location2

import android.Manifest
import com.dalveren.foody.driver.location.provider.LocationManagerBase

object CoarseLocationProvider : LocationManagerBase() {
    override val providerName = "network"

    override val permission = Manifest.permission.ACCESS_COARSE_LOCATION

    override val logTag = "CoarseProvider"

    override fun toString() = "CoarseProvider"
}
