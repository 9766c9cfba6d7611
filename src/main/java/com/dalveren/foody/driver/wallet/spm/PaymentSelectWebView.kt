/*
 * Loads a page invisibly, injects a session-storage script, then reloads it and shows itself,
 * driven by a LiveData state that the observer registered in init turns into actions. preload
 * moves INIT to PRELOAD. The first page finish gives SET_SESSION_STORAGE, where reloadPage runs
 * the script and moves to RELOAD. The reload's finish gives FINISH and makes the view visible. The
 * script may arrive before or after the first load, since whichever comes second triggers the
 * injection. A load error on the preload URL during PRELOAD or RELOAD gives ERROR, which also
 * shows the view.
 */
package com.dalveren.foody.driver.wallet.spm

import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import com.dalveren.android.hybrid.webview.CustomWebView
import com.dalveren.foody.driver.wallet.spm.PaymentSelectWebView.State.*
import hybrid.HybridWebEventListenerAdapter
import app.logging2.LogManager

class PaymentSelectWebView(context: Context) : CustomWebView(context) {

    companion object {
        private const val LOG_TAG = "spm.PaymentSelectWebView"
    }

    enum class State {
        INIT, PRELOAD, SET_SESSION_STORAGE, RELOAD, FINISH, ERROR
    }

    private var stateLiveData: MutableLiveData<State> = MutableLiveData(INIT)
    val state: State? get() = stateLiveData.value

    private val mWebViewCallback = object : HybridWebEventListenerAdapter() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Only finishes seen in PRELOAD or RELOAD advance the state; a page finish in any
            // other state changes nothing.
            if (stateLiveData.value == PRELOAD) {
                LogManager.logWarning(LOG_TAG) { "preload url success." }
                stateLiveData.value = SET_SESSION_STORAGE
            } else if (stateLiveData.value == RELOAD) {
                LogManager.logWarning(LOG_TAG) { "reload url success." }
                stateLiveData.value = FINISH
            }
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Errors reported for any URL other than the preload URL are ignored and leave the
            // state as it is.
            if (failingUrl == preloadUrl) {
                if (stateLiveData.value == PRELOAD) {
                    LogManager.logWarning(LOG_TAG) { "preload url failed. errorCode = $errorCode, description = $description." }
                    stateLiveData.value = ERROR
                } else if (stateLiveData.value == RELOAD) {
                    LogManager.logWarning(LOG_TAG) { "reload url failed. errorCode = $errorCode, description = $description." }
                    stateLiveData.value = ERROR
                }
            }
        }
    }

    private var sessionStorage: String? = null

    private var preloadUrl: String? = null

    init {
        init()
    }

    private fun init() {
        addCallback(mWebViewCallback)
        stateLiveData.observeForever(this::onStateChanged)
    }

    private fun onStateChanged(state: State?) {
        when (state) {
            PRELOAD -> {
                setVisibility(View.INVISIBLE)
                // Calls the superclass directly because this class's own loadUrl override discards
                // every call; a null URL becomes an empty string.
                super.loadUrl(preloadUrl ?: "")
            }
            SET_SESSION_STORAGE -> {
                setVisibility(View.INVISIBLE)
                reloadPage()
            }
            RELOAD -> {
                setVisibility(View.INVISIBLE)
                super.reload()
            }
            FINISH, ERROR -> {
                setVisibility(View.VISIBLE)
            }
            else -> {}
        }
    }

    // Loading is driven by the preload state machine; external loads are ignored.
    override fun loadUrl(url: String) {
    }

    /**
     * Relies on enum declaration order: SET_SESSION_STORAGE, RELOAD and FINISH count as ready,
     * while INIT, PRELOAD, ERROR and a null value do not.
     */
    fun isReady() = stateLiveData.value?.let { it > PRELOAD && it != ERROR } ?: false

    @MainThread
    fun setSessionStorage(js: String) {
        if (js.isBlank()) {
            LogManager.logInfo(LOG_TAG) { "set js failed because it is invalid." }
            return
        }
        sessionStorage = js
        reloadPage()
    }

    @MainThread
    fun preload(url: String) {
        // Preloading starts only from INIT; resetForReUse goes back to SET_SESSION_STORAGE rather
        // than INIT, so a reused view is never preloaded again.
        if (stateLiveData.value != INIT) {
            LogManager.logInfo(LOG_TAG) { "invoke preload failed because current state is ${stateLiveData.value}." }
            return
        }
        LogManager.logWarning(LOG_TAG) { "start to preload url = $url." }
        preloadUrl = url
        stateLiveData.value = PRELOAD
    }

    @MainThread
    fun resetForReUse() {
        LogManager.logWarning(LOG_TAG) { "reset webView for reuse. current state is ${stateLiveData.value}." }
        mWebViewCallbacks.removeAll { it != mWebViewCallback }
        decoratorProvider = null
        sessionStorage = null
        // With sessionStorage now null, the observer's reloadPage call returns early and the view
        // stays hidden until setSessionStorage supplies a new script, which then runs and reloads
        // the already loaded page.
        stateLiveData.value = SET_SESSION_STORAGE
    }

    fun reloadPage() {
        // Though public, this acts only in SET_SESSION_STORAGE; calls in any other state are
        // logged and dropped.
        if (stateLiveData.value != SET_SESSION_STORAGE) {
            LogManager.logWarning(LOG_TAG) { "set session storage should wait for preloading finish." }
            return
        }
        val js = sessionStorage
        if (js.isNullOrBlank()) {
            LogManager.logInfo(LOG_TAG) { "set session storage failed because js is invalid." }
            return
        }
        runJavascript(js)
        LogManager.logWarning(LOG_TAG) { "set session storage success." }
        stateLiveData.value = RELOAD
    }
}
