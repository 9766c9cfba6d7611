/*
 * Holds one Handler bound to the main Looper and tells whether the caller runs on it.
 */
package app.mainthread

import android.os.Handler
import android.os.Looper

internal object MainHandler {
  private val handler = Handler(Looper.getMainLooper())

  fun getHandler(): Handler {
    return handler
  }

  fun isMainThread(): Boolean {
    return Looper.getMainLooper() == Looper.myLooper()
  }

}
