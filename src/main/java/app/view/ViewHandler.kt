package app.view

import app.logging2.LogManager
import app.webview2.PopWebViewData
import app.webview4.ActivityHost
import feed.ResultCallback

/**
 * The live-chat page's popWebView call: the page's screen closes. A request that could not be read
 * is logged; the pop that follows it still closes the screen.
 */
class ViewHandler(private val view: ActivityHost) : ResultCallback {
    override fun onData(data: PopWebViewData?, count: Int) {
        view.activity.finish()
    }

    override fun onError(exception: Exception) {
        LogManager.w("ViewHandler") { "popWebView data not read: $exception" }
    }
}
