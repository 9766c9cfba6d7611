package location2

import android.Manifest
import com.dalveren.foody.driver.location.provider.LocationManagerBase

object FineLocationProvider : LocationManagerBase() {
    /**
     * Same string as LocationManager.GPS_PROVIDER, which requires fine location permission.
     */
    override fun getProviderName() = "gps"

    override fun getPermission() = Manifest.permission.ACCESS_FINE_LOCATION

    override fun getLogTag() = "FineProvider"

    override fun toString() = "FineProvider"
}
