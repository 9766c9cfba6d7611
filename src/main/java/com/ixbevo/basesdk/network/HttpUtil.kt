/*
 * Singleton that forwards gateway requests to an HttpClient fetched from ProxyRegistry when a
 * method first touches it. Async calls wrap the callback in CallbackWrapper, which relays results
 * and reports each error; executeSync results return unwrapped, without reporting.
 */
package com.ixbevo.basesdk.network

import android.content.Context
import android.util.Log
import app.gateway2.Callback2
import app.gateway2.GatewayClient
import app.gateway2.GatewayRequest
import app.gateway2.GatewayResponse
import app.log5.postEvent
import okhttp3.CookieJar
import app.proxy.ProxyRegistry
import app.info.ReportEvent
import sdkapi.HttpClient

class HttpUtil private constructor() {
    private val networkService : HttpClient by lazy {
        // Logs a warning with a fresh Throwable, so the stack of whichever call first resolved the
        // client appears in the log.
        Log.w("SppProxy", "inject " + HttpClient::class.java, Throwable())
        ProxyRegistry.getProxy(HttpClient::class.java)
    }
    private var debug = true

    companion object {
        private val instance: HttpUtil by lazy { HttpUtil() }

        @JvmStatic
        val sharedInstance: HttpUtil
            get() = instance
    }

    fun <T> sendRequest(request: GatewayRequest<T>, callback: Callback2<T>?) {
        // callback may be null; the wrapper still reports errors.
        networkService.execute(request, CallbackWrapper(callback, request))
    }

    fun attachCookieJar(cookieJar: CookieJar): GatewayClient {
        return networkService.getCookieManager(cookieJar)
    }

    fun initialize(context: Context) {
        networkService.init(context)
    }

    fun <T> execute(request: GatewayRequest<T>): GatewayResponse<T> {
        return networkService.executeSync(request)
    }

    fun setDebug(isDebug: Boolean) {
        debug = isDebug
    }

    class CallbackWrapper<T>(
        private val callback: Callback2<T>?,
        private val request: GatewayRequest<T>
    ) : Callback2<T> {
        override fun onSuccess(response: T) {
            callback?.onSuccess(response)
        }

        /**
         * Every error is reported even when callback is null; the caller is notified first, then
         * the event carries the code, the message (empty if null) and the request path.
         */
        override fun onError(errorCode: Int, errorMsg: String?, errorData: String?) {
            callback?.let {
                callback.onError(errorCode, errorMsg, errorData)
            }
            // report error
            ReportEvent(100001, "request error", "remote", bizErrorCode = errorCode, bizErrorMsg = errorMsg.orEmpty())
                .putExtra("path", request.path)
                .postEvent()
        }
    }
}
