package web

import android.view.View
import android.webkit.WebView

/** What the payment SDK's web screens hear from their WebView's clients and JS bridge. */
interface PaymentWebCallback {
    fun onLoadingChanged(isLoading: Boolean)
    fun onVisibilityChanged(isVisible: Boolean)
    fun onPageFinished(view: WebView?, url: String?)
    /** The page's result (the 3-D Secure page: PaRes and MD). */
    fun onPaymentResult(paRes: String, md: String)
    fun getWebView(): View
    fun updateProgress(progress: Int)
    fun isActionBarVisible(): Boolean = false
}
