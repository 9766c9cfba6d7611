/*
 * Routes each OkHttp request to the interceptor registered for its URL host, or passes it on
 * unchanged when no interceptor is registered. One lazily created shared instance serves all
 * callers, and the concurrent map lets hosts be registered while requests run.
 */
package com.dalveren.android.spp.impl.interceptor

import java.util.concurrent.ConcurrentHashMap
import okhttp3.Interceptor
import okhttp3.Response

class CompositePluginInterceptor : Interceptor {
    companion object {
        private val lazyInstance = lazy {
            CompositePluginInterceptor()
        }

        fun getInstance(): CompositePluginInterceptor = lazyInstance.value
    }

    // Interceptors keyed by the request host they handle
    private val interceptors: MutableMap<String, Interceptor> = ConcurrentHashMap()

    override fun intercept(chain: Interceptor.Chain): Response {
        val host = chain.request().url.host
        val interceptor = interceptors[host]
        return if (interceptor != null) {
            interceptor.intercept(chain)
        } else {
            chain.proceed(chain.request())
        }
    }

    fun addHostInterceptor(host: String, interceptor: Interceptor) {
        // Registering a host again replaces its earlier interceptor, and lookup uses the exact
        // host string.
        interceptors[host] = interceptor
    }
}
