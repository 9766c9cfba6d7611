/*
 * Gateway HTTP abstraction: setup with a Context, async or blocking request execution,
 * cookie-backed client creation and interceptor access.
 */
package sdkapi

import android.content.Context
import app.gateway2.Callback2
import app.gateway2.GatewayClient
import app.gateway2.GatewayRequest
import app.gateway2.GatewayResponse
import okhttp3.CookieJar
import okhttp3.Interceptor

interface HttpClient {
    fun init(context: Context)
    /**
     * The callback is nullable, so a request can be sent without receiving its result.
     */
    fun <T> execute(request: GatewayRequest<T>, callback: Callback2<T>?)
    fun <T> executeSync(request: GatewayRequest<T>): GatewayResponse<T>
    fun getCookieManager(cookieJar: CookieJar): GatewayClient
    fun getInterceptor(): Interceptor
}
