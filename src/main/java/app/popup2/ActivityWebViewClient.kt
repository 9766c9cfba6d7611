package app.popup2

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import web.PaymentWebCallback

/** Tells a payment web screen when its page starts and finishes loading. */
class ActivityWebViewClient(private val callback: PaymentWebCallback) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        callback.onLoadingChanged(true)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        callback.onLoadingChanged(false)
        callback.onPageFinished(view, url)
    }
}
