/*
 * Receives PopWebViewData with a count, or an exception.
 */
package feed

import app.webview2.PopWebViewData

interface ResultCallback {
  fun onData(data: PopWebViewData?, count: Int)
  fun onError(exception: Exception)
}
