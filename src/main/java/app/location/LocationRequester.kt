/*
 * Contract for registering a LocationListener for updates and later deactivating the requests.
 */
package app.location

import android.location.LocationListener

interface LocationRequester {

    fun register(listener: LocationListener)

    fun deactivate()
}
