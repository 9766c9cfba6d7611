/*
 * Feeds map locations from ProviderObserver to one registered LocationListener. register first
 * replays a recent cached fix, then stores the listener and subscribes to ProviderObserver.
 * onLocation forwards each update until deactivate clears the listener and unsubscribes.
 */
package com.dalveren.foody.driver.react.module.map

import android.location.Location
import android.location.LocationListener
import app.location.LocationRequester
import app.location.check.LocationConfig2
import app.location2.LocationSourceImpl2
import app.logging2.LogManager
import com.dalveren.android.base.common.locationToString
import com.dalveren.foody.driver.location.provider.ProviderObserver
import java.util.concurrent.TimeUnit

class ReactMapLocationSource : LocationRequester, ProviderObserver.Listener {

  private var locationListener: LocationListener? = null

  override fun register(listener: LocationListener) {
    LogManager.logWarning(TAG) { "activate react map location source." }

    LocationSourceImpl2.isTagEnabled(TAG)

    // The configured duration in seconds becomes a nanosecond maximum age for
    // getLatestBestLocation, e.g. 30 seconds becomes 30,000,000,000 ns.
    val maxAgeInNano =
      TimeUnit.SECONDS.toNanos(LocationConfig2.remoteValidDuration)
    // Last time location cache
    LocationSourceImpl2.getLatestBestLocation(maxAgeInNano)?.let {
      listener.onLocationChanged(it)
    }

    // Only one listener is held, so a later register replaces the earlier one.
    locationListener = listener
    ProviderObserver.addListener(this)
  }

  override fun deactivate() {
    LogManager.logWarning(TAG) { "deactivate react map location source." }
    LocationSourceImpl2.clearTag(TAG)
    locationListener = null
    ProviderObserver.removeListener(this)
  }

  override fun onLocation(location: Location, provider: String) {
    LogManager.logDebug(TAG) { "on location changed. ${location.locationToString()}" }

    // Does nothing once deactivate has set the listener to null.
    locationListener?.onLocationChanged(location)
  }

  override fun onProviderDisabled(provider: String) {
    // nothing to do...
  }

  companion object {
    private const val TAG = "ReactMapLocationSource"
  }
}
