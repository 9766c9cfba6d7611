/*
 * Contract for a bridge that is handed the container's WebView and then receives the host's
 * lifecycle, back-press, activity result and intent events.
 */
package app.webview4

import android.app.Activity
import android.content.Intent
import android.webkit.WebView

interface WebViewBridge {
    fun attachWebView(webView: WebView)
    fun onBackPressed(): Boolean
    fun onReattach()
    fun onDetach()
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
    fun onNewIntent(intent: Intent)
}
