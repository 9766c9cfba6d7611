package app.popup2

import android.webkit.JavascriptInterface
import web.PaymentWebCallback

/** The page's "HTMLOUT" bridge: the 3-D Secure page hands its PaRes and MD back through getData. */
class HtmlOutBridge(private val callback: PaymentWebCallback) {

    @JavascriptInterface
    fun getData(paRes: String?, md: String?) {
        callback.onPaymentResult(paRes ?: "", md ?: "")
    }
}
