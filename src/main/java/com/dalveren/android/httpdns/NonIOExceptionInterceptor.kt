/*
 * Ensures that anything thrown further down the OkHttp chain reaches the caller as an IOException.
 * IOExceptions are rethrown unchanged, and any other Throwable is logged and wrapped, so OkHttp's
 * IOException-based error handling still applies.
 */
package com.dalveren.android.httpdns

import app.logging2.LogManager
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class NonIOExceptionInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response = try {
            val request = chain.request()
            chain.proceed(request)
        } catch (e: IOException) {
            throw e
        } catch (e: Throwable) {
            LogManager.logInfo(TAG) { "intercept() >>> error with: $e" }
            throw IOException(e)
        }
        return response
    }

    companion object {
        private const val TAG = "NonIOExceptionInterceptor"
    }
}
