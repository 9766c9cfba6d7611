/*
 * Single-method callback, usable as a Kotlin lambda, that receives an Android Location.
 */
package app.location.check

import android.location.Location

public fun interface LocationCallback2 {
    public fun onLocation(location: Location)
}
