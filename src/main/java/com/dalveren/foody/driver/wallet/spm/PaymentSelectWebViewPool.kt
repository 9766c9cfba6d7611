/*
 * Holds at most one PaymentSelectWebView so that a preloaded view can be handed to the next
 * caller. acquire empties the slot and returns the view, release fills an empty slot, and clear
 * destroys whatever is held, all marked for the main thread.
 */
package com.dalveren.foody.driver.wallet.spm

import android.content.Context
import android.content.MutableContextWrapper
import androidx.annotation.MainThread
import appstate.AppContextHolder
import app.logging2.LogManager

object PaymentSelectWebViewPool {

    private const val LOG_TAG = "spm.PaymentSelectWebViewPool"

    private var instance: PaymentSelectWebView? = null

    @MainThread
    fun acquire(context: Context): PaymentSelectWebView? {
        LogManager.logWarning(LOG_TAG) {
            "obtain preload webView. hint = ${instance != null}, webView.state = ${instance?.state}"
        }
        if (instance == null) return null
        // A view in ERROR is destroyed rather than returned, so the caller gets null and must
        // build its own.
        val preloadWebView = when (instance!!.state) {
            PaymentSelectWebView.State.ERROR -> {
                instance?.destroy()
                null
            }
            else -> {
                (instance!!.context as? MutableContextWrapper)?.baseContext = context
                instance
            }
        }
        instance = null
        return preloadWebView
    }

    @MainThread
    fun clear() {
        LogManager.logWarning(LOG_TAG) { "clear all webViews in pool." }
        instance?.destroy()
        instance = null
    }

    @MainThread
    fun release(instance: PaymentSelectWebView) {
        if (this.instance == null) {
            (instance.context as? MutableContextWrapper)?.baseContext =
                AppContextHolder.getContext().applicationContext
            this.instance = instance
            LogManager.logWarning(LOG_TAG) { "release a webView to pool success." }
        } else {
            // The slot holds one view, so a second release destroys the incoming view and keeps
            // the one already pooled.
            instance.destroy()
            LogManager.logVerbose(LOG_TAG) { "release a webView to pool failed because there is one in pool." }
        }
    }

    @MainThread
    fun isEmpty() = instance == null
}
