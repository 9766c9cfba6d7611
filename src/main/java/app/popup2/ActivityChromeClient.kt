package app.popup2

import android.webkit.WebChromeClient
import android.webkit.WebView
import web.PaymentWebCallback

/** Hands a payment web screen its page's load progress. */
class ActivityChromeClient(private val callback: PaymentWebCallback) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        callback.updateProgress(newProgress)
    }
}
