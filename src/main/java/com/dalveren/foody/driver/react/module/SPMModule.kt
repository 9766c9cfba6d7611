/*
 * Bridges JavaScript calls to native wallet payment pages. Each method parses a JSON string from
 * the script side, checks it, and then either routes to a page through the router service or
 * manages a pooled payment WebView. The open methods settle their promise at once, rejecting on
 * bad input or a missing router. The preload and release methods move to the main dispatcher and
 * act on the shared PaymentSelectWebViewPool.
 */
package com.dalveren.foody.driver.react.module

import android.content.MutableContextWrapper
import app.dto.UrlScript
import app.dto.WebPageInfo
import app.logging2.LogManager
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import app.titlebar.TitleBarInfo
import appstate.AppContextHolder
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.wallet.spm.PaymentSelectWebView
import com.dalveren.foody.driver.wallet.spm.PaymentSelectWebViewPool
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@XReactModule("SPM")
class SPMModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {


    @ReactMethod
    fun openPayCodePage(params: String, promise: Promise){
        val paycardInfo = Gsons.gson.safelyFromJson(params, WebPageInfo::class.java)
        // A null parse result or a blank url rejects the promise before any routing is tried.
        if(paycardInfo == null || paycardInfo.url.isBlank()) {
            LogManager.logInfo(TAG) { "open payment code page failed because params is invalid. params = $params." }
            promise.reject(IllegalArgumentException("open payment code page failed because params is invalid."))
            return
        }
        // The promise is rejected only when this chain yields null, meaning no router service is
        // registered or build returns null; apply keeps the route as the chain value, so any
        // reached route resolves the promise with null.
        SpearServiceLoader.getService(IRouterService::class.java)?.build("/driver/wallet/payment_info")
            ?.putString("url", paycardInfo.url)
            ?.apply {
                // Cookies are optional and are passed in their toString() form only when present.
                paycardInfo.cookies?.toString()?.let { putString("cookies", it) }
                // With a current activity the page is started for a result with request code 2954;
                // without one, build() is called on the route instead.
                currentActivity?.let { startForResult(it, 2954) } ?: build()
            }
            ?.let { promise.resolve(null) } ?: promise.reject(IllegalStateException("open payment code page failed because router service is not found."))
    }

    @ReactMethod
    fun openPaySelectPage(params: String, promise: Promise){
        val url = Gsons.gson.safelyFromJson(params, UrlScript::class.java)
        // Unlike the preload path, opening requires both the url and the js script to be
        // non-blank.
        if(url == null || url.url.isNullOrBlank() || url.js.isNullOrBlank()) {
            LogManager.logInfo(TAG) { "open payment selected page failed because params is invalid. params = $params." }
            promise.reject(IllegalArgumentException("open payment selected page failed because params is invalid."))
            return
        }
        // The title is null when no activity is attached, since the string resource is read
        // through it.
        val titleBarInfo = TitleBarInfo(
            title = currentActivity?.getString(R.string.payment_method)
        )
        // The script goes to the page under set_session_storage_js; routing and promise handling
        // mirror openPayCodePage.
        SpearServiceLoader.getService(IRouterService::class.java)?.build("/driver/wallet/payment_method")
            ?.putString("url", url.url)
            ?.putParcelable("titleBar", titleBarInfo)
            ?.putString("set_session_storage_js",url.js)
            ?.apply { currentActivity?.let { startForResult(it, 2954) } ?: build() }
            ?.let { promise.resolve(null) } ?: promise.reject(IllegalStateException("open payment selected page failed because router service is not found."))
    }

    @ReactMethod
    fun preloadPaySelectPage(params: String, promise: Promise){
        val url = Gsons.gson.safelyFromJson(params, UrlScript::class.java)
        // Only the url is required here; js is not used for preloading.
        if(url == null || url.url.isNullOrBlank()) {
            LogManager.logInfo(TAG) { "preload pay select page failed because params is invalid. params = $params." }
            promise.reject(IllegalArgumentException("preload pay select page failed because params is invalid."))
            return
        }
        // WebView creation and pool access run on the main thread, which Android requires for
        // WebView; the promise is also settled from there.
        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            if (PaymentSelectWebViewPool.isEmpty()) {
                LogManager.logWarning(TAG) { "start preloading webView. url = ${url.url}."}
                // The view is built on the application context wrapped in MutableContextWrapper,
                // whose base context can later be swapped with setBaseContext, so the preloaded
                // view is not tied to any activity.
                PaymentSelectWebView(MutableContextWrapper(AppContextHolder.context.applicationContext)).apply {
                    preload(url.url)
                }.also {
                    // release hands the newly preloaded view to the pool.
                    PaymentSelectWebViewPool.release(it)
                }
            } else {
                LogManager.logVerbose(TAG) { "no need to preload webView because there is one in pool."}
            }
            // Resolves with null whether a view was just preloaded or one was already pooled.
            promise.resolve(null)
        }
    }

    @ReactMethod
    fun releasePaySelectPage(){
        // Takes no promise, so the caller gets no signal when the pool has been cleared.
        GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
            PaymentSelectWebViewPool.clear()
        }
    }

    companion object {
        const val TAG = "SPMModule"
    }
}
