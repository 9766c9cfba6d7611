/*
 * WebView that is fully configured in its constructor for script-driven pages, with an extra user
 * agent token and autofill calls that swallow exceptions.
 */
package com.dalveren.tob.acc

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.AttributeSet
import android.util.SparseArray
import android.view.autofill.AutofillValue
import android.webkit.WebView
import android.webkit.WebViewClient
import tob.acc.ToBAccModule

class ToBWebView : WebView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // This is a static WebView setting, so it applies process-wide; debugging is enabled only
        // when the app is built debuggable.
        setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        with(settings) {
            // Appends the configured token, padded with spaces on both sides, to the default user
            // agent.
            userAgentString = this.userAgentString + " ${ToBAccModule.instance.getConfig().userAgent} "
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
        }
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // external browser.
        webViewClient = WebViewClient()
    }

    // Autofill failures are ignored
    override fun autofill(values: SparseArray<AutofillValue>) {
        try {
            super.autofill(values)
        } catch (e: Exception) {
        }
    }

    override fun autofill(value: AutofillValue?) {
        try {
            super.autofill(value)
        } catch (e: Exception) {
        }
    }
}
