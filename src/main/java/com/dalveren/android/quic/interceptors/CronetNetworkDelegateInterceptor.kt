/*
 * Wraps an OkHttp network interceptor so that it runs only for requests CronetUtils finds tagged
 * for Cronet, while untagged requests proceed down the chain without it.
 */
package com.dalveren.android.quic.interceptors

import app.logging2.LogManager
import com.dalveren.android.quic.CronetUtils
import okhttp3.Interceptor
import okhttp3.Response

internal class CronetNetworkDelegateInterceptor(
    private val okHttpNetworkInterceptorDelegate: Interceptor,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return if (CronetUtils.instance.hasCronetTag(chain.request())) {
            LogManager.logDebug(TAG) { "intercept() >>> process with [${okHttpNetworkInterceptorDelegate::class.java.simpleName}]" }
            okHttpNetworkInterceptorDelegate.intercept(chain)
        } else {
            chain.proceed(chain.request())
        }
    }

    /**
     * Names the delegate's class so that one wrapper can be told apart from another when it is
     * logged or listed.
     */
    override fun toString(): String = "CronetNetworkDelegateInterceptor(${okHttpNetworkInterceptorDelegate::class.java.simpleName})"

    companion object {
        private const val TAG = "CronetNetworkDelegateInterceptor"
    }
}
