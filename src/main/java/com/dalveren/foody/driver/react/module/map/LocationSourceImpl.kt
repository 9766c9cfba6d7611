/*
 * Adapts a LocationRequester to the Google Maps LocationSource contract: activate wraps the map's
 * listener and registers it with the delegate, and deactivate forwards to the delegate.
 */
package com.dalveren.foody.driver.react.module.map

import android.location.Location
import android.location.LocationListener
import app.location.LocationRequester
import app.threading.HandlerDispatchers
import com.google.android.gms.maps.LocationSource
import com.google.android.gms.maps.LocationSource.OnLocationChangedListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LocationSourceImpl(
  private val delegate: LocationRequester
) : LocationSource {

  override fun activate(listener: OnLocationChangedListener) {
    delegate.register(LocationListener { location ->
      dispatchLocationChanged(listener, location)
    })
  }

  override fun deactivate() {
    delegate.deactivate()
  }

  companion object {

    private fun dispatchLocationChanged(listener: OnLocationChangedListener, location: Location) {
      // Each fix is posted to the main dispatcher, so the map's listener runs there whatever
      // thread the delegate reports from.
      GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
        listener.onLocationChanged(location)
      }
    }
  }
}
