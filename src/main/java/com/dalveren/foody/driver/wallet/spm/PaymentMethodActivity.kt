/*
 * Hybrid payment-method screen that takes its web view from PaymentSelectWebViewPool when one is
 * available. Otherwise it creates a PaymentSelectWebView and preloads the intent's "url".
 * Session-storage script from the intent is applied in both cases. On destroy, a ready view is
 * detached, reset and returned to the pool, and mWebView is cleared before the superclass teardown
 * runs.
 */
package com.dalveren.foody.driver.wallet.spm

import android.content.Context
import android.content.MutableContextWrapper
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.hybrid.webview.CustomWebView
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import app.logging2.logWarning

@Route(path = "/driver/wallet/payment_method")
class PaymentMethodActivity : DriverHybridActivity() {

    companion object {
        private const val TAG = "spm.PaymentMethodActivity"
        const val ARG_SET_SESSION_STORAGE_JS = "set_session_storage_js"
    }

    override fun createWebView(context: Context): CustomWebView {
        val session = intent?.getStringExtra(ARG_SET_SESSION_STORAGE_JS)
        val url = intent?.getStringExtra("url")
        // A pooled view is used as it is, with no preload. Only a freshly created view preloads,
        // and only when the url is non-blank.
        var webView = PaymentSelectWebViewPool.acquire(context)
        if (webView == null) {
            // MutableContextWrapper lets the base context be swapped later, which matters because
            // the view may be released to the pool and outlive this activity.
            webView = PaymentSelectWebView(MutableContextWrapper(context)).also {
                if (!url.isNullOrBlank()) {
                    it.preload(url)
                }
            }
        }
        if (!session.isNullOrBlank()){
            webView.setSessionStorage(session)
        }
        return webView
    }

    override fun onDestroy() {
        val webView = mWebView as? PaymentSelectWebView
        // Only views that report ready are recycled. Any other view stays in mWebView and goes
        // through the normal destroy path.
        if (webView != null && webView.isReady()) {
            logWarning(TAG) {
                "this webView can be reuse. just put it back to pool."
            }
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.resetForReUse()
            PaymentSelectWebViewPool.release(webView)
            mWebView = null
        }
        super.onDestroy()
    }
}
