/*
 * An OkHttp interceptor that asks DeliveriesHelper to refresh the ongoing deliveries after a
 * request to one of several order-action paths returns a 2xx response. Requests to other paths
 * pass through with no side effect.
 */
package com.dalveren.foody.driver.order.business

import app.logging2.LogManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.regex.Pattern

class DeliveriesRefreshTriggerInterceptor : Interceptor {

    companion object {
        private const val TAG = "DeliveriesRefreshTriggerInterceptor"
    }

    // Successful calls to these paths change the driver's ongoing orders
    private val refreshPatterns: List<Pattern> = listOf(
        Pattern.compile("/api/driver/deliveries/[^/]+/action/(take|complete|drop)"),
        Pattern.compile("/api/driver/driver-deliveries/-/action/take"),
        // spx 接单/拒单/取消单 成功
        Pattern.compile("/api/driver/spx/expresses/[^/]+/action/(take|cancel|drop)"),
        // 司机取消订单 成功
        Pattern.compile("/api/driver/orders/[^/]+/action/cancel"),
        Pattern.compile("/api/driver/spx/deliveries/[^/]+/action/complete")
    )

    private fun matchesRefreshPath(request: Request): Boolean {
        // Each pattern is tested with find on the encoded path, so a match anywhere inside the
        // path counts, including one that follows a prefix before /api.
        val path = request.url.encodedPath

        return refreshPatterns.any { pattern ->
            pattern.matcher(path).find()
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The request runs first; if it throws, no refresh happens, and the response is always
        // returned as received.
        val response: Response = chain.proceed(request)
        if (matchesRefreshPath(request)) {
            if (response.isSuccessful) {
                LogManager.logDebug(TAG) { "url match and refresh carry order count" }
                DeliveriesHelper.refresh()
            }
        }
        return response
    }
}
