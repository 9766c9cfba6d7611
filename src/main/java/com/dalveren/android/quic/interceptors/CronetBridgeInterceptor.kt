package com.dalveren.android.quic.interceptors

import android.os.SystemClock
import app.logging2.LogManager
import com.dalveren.android.quic.CronetUtils
import com.dalveren.cronet.tag.CronetTag
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The first interceptor of a client that Cronet may serve (CronetUtils.interceptWithCronet): a request that
 * CronetUtils allows is tagged with a CronetTag (its OkHttp queue start), which sends it through the Cronet
 * interceptors at the chain's end. Those requests skip OkHttp's own bridge, so the cookie jar's cookies are put on
 * the request here and the response's cookies are handed back to the jar.
 */
class CronetBridgeInterceptor(private val cookieJar: CookieJar) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!CronetUtils.allowUseCronet(request)) {
            return chain.proceed(request)
        }
        val tag = request.tag(CronetTag::class.java) ?: CronetTag()
        tag.okhttpQueueStartTime = System.currentTimeMillis()
        tag.okhttpQueueStartUptime = SystemClock.uptimeMillis()
        val builder = request.newBuilder().tag(CronetTag::class.java, tag)
        val cookies = cookieJar.loadForRequest(request.url)
        if (cookies.isNotEmpty() && request.header("Cookie") == null) {
            builder.header("Cookie", cookies.joinToString("; ") { "${it.name}=${it.value}" })
        }
        val response = chain.proceed(builder.build())
        val received = Cookie.parseAll(request.url, response.headers)
        if (received.isNotEmpty()) {
            cookieJar.saveFromResponse(request.url, received)
        }
        LogManager.d(TAG) { "intercept() >>> ${request.url} through cronet: ${response.code}" }
        return response
    }

    companion object {
        private const val TAG = "CronetBridgeInterceptor"
    }
}
