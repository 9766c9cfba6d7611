/*
 * Adds a set of client headers to each outgoing OkHttp request and passes the rebuilt request down
 * the chain. intercept copies the original request and adds the OS, app version, user agent, a
 * fresh request ID and the current trace ID. It removes any character outside printable ASCII and
 * tab from those values. It then adds a device ID and an offline token header when they are
 * available. The method and body are carried over unchanged.
 */
package com.dalveren.foody.driver.global.init.tasks.network.interceptor

import android.app.Application
import com.dalveren.android.base.common.Secret
import com.dalveren.foody.driver.global.init.tasks.HybridInitTask
import com.dalveren.foody.driver.global.init.tasks.traceId.TraceIdUtils
import com.dalveren.foody.driver.login.LoginUtils
import com.dalveren.foody.driver.login.business.OfflineTokenHelper
import app.logging2.LogManager
import appstate.AppContextHolder
import app.locale.UuidGenerator
import okhttp3.Interceptor
import okhttp3.Response

class OnlineHttpHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        LogManager.logDebug("NetworkConfigInstances") {
            "intercept "
        }
        val origin = chain.request()
        val requestBuilder = origin.newBuilder()
        // Each call generates a new request ID. A null trace ID becomes an empty string, so that
        // header is still sent, just with no value.
        val customHeaders = mapOf(
            "X-SF-Os" to "1",
            "X-SF-App-Version" to LoginUtils.instance.getVersionName(),
            Constants.X_SF_USER_AGENT to HybridInitTask.getUserAgent(),
            Constants.X_SF_REQUEST_ID to UuidGenerator.instance.generate(),
            Constants.X_SF_TRACED to (TraceIdUtils.instance.getTraceId() ?: ""),
        )

        customHeaders.forEach { entry ->
            entry.value?.let { value ->
                // Split printable ASCII and tab from characters not allowed in header values
                val entrySplit = value.partition { (it >= ' ' && it < '\u007f') || it == '\t' }
                // Removed characters are only logged, not rejected. For example, an app version
                // "1.2é" is sent as "1.2".
                if (entrySplit.second.isNotEmpty()) {
                    LogManager.logVerbose("OnlineHttpHeaderInterceptor") {
                        "Header value contains illegal char" +
                                "\nKey: ${entry.key}" +
                                "\nValue: $value" +
                                "\nIllegal: ${entrySplit.second}"
                    }
                }
                // addHeader appends, so any header of the same name already on the request stays
                // alongside this one.
                requestBuilder.addHeader(entry.key, entrySplit.first)
            }
        }


        val deviceId = Secret.instance
            .getDeviceIdWithCache(AppContextHolder.getContext().applicationContext as Application)
        if (deviceId != null) {
            requestBuilder.addHeader("X-SF-Device-ID", deviceId)
        }
        LogManager.logDebug("NetworkConfigInstances") {
            "deviceId $deviceId"
        }

        // Passing Offline Token
        val offlineTokenHeader = OfflineTokenHelper.INSTANCE.getOfflineTokenHeader()
        if (offlineTokenHeader != null) {
            // header replaces any existing value with this name, unlike the addHeader calls above.
            requestBuilder.header(offlineTokenHeader.first, offlineTokenHeader.second)
        }

        val newRequest = requestBuilder.method(origin.method, origin.body).build()
        return chain.proceed(newRequest)
    }

    companion object {
        private class Constants {
            companion object {
                const val X_SF_USER_AGENT = "User-Agent"
                const val X_SF_REQUEST_ID = "X-SF-Request-ID"
                const val X_SF_TRACED = "X-SF-Trace-ID"
            }
        }
    }
}
