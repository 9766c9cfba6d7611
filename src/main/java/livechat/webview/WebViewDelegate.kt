/*
 * Base for the webview helpers: attach stores the container, and activity and webView read through
 * it, staying null before attach.
 */
package livechat.webview

import android.app.Activity
import android.webkit.WebView
import app.webview4.WebViewContainer

open class WebViewDelegate {
    var pageView: WebViewContainer?=null

    val activity: Activity? get() = pageView?.activity

    val webView:WebView? get() = pageView?.getView()

    open fun attach(view: WebViewContainer){
        pageView = view
    }
}
