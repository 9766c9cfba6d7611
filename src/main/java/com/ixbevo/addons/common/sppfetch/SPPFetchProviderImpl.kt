/*
 * Turns bridge fetch requests into gateway requests, runs them on a shared HTTP client and maps
 * each result into a FetchResponse. Both load paths first run the same validation and return its
 * code and message without any network call if a check fails. The primary path chooses the
 * interceptor from the request. The secondary path always uses the token interceptor and reports
 * the HTTP status in place of the response code.
 */
package com.ixbevo.addons.common.sppfetch

import com.ixbevo.basesdk.SdkEnv
import com.ixbevo.basesdk.network.HttpUtil
import com.ixbevo.network.gateway.api.RequestInterceptorType
import cookie.CookieHandlerImpl
import app.fetch.FetchRequest
import app.fetch.FetchResponse
import app.gateway2.GatewayRequest
import app.request2.RequestHandler
import app.log5.SppLog
import okhttp3.JavaNetCookieJar

internal class SPPFetchProviderImpl : RequestHandler {

  companion object {
    private const val TAG = "SPPFetchProviderImpl"
  }

  /**
   * Built on first use from the shared HttpUtil instance with a cookie jar over CookieHandlerImpl,
   * so both load paths send and store cookies through that handler.
   */
  private val networkClient by lazy {
    HttpUtil.sharedInstance.attachCookieJar(JavaNetCookieJar(CookieHandlerImpl()))
  }

  override fun loadPrimary(params: FetchRequest): FetchResponse {
    // A failed check becomes a response holding only the code and message, and no request is
    // built.
    validateParams(params)?.let {
      return FetchResponse(it.first, it.second)
    }

    val request = GatewayRequest.GatewayRequestBuilder<String>()
      .setMethod(params.method)
      .setUrl(params.url)
      .setInterceptorType(resolveInterceptorType(params))
      .setResponseType(String::class.java).apply {
        // A body is set only for POST, and null or empty data is sent as "{}". GET requests carry
        // no body at all.
        if ("POST".equals(params.method, ignoreCase = true)) {
          setBody(if (params.data.isNullOrEmpty()) "{}" else params.data)
        }
      }.build()

    val response = networkClient.execute(request)
    // Missing message or headers become "" and an empty map, so the caller never receives null for
    // those two fields.
    return FetchResponse(
      response.code,
      response.msg ?: "",
      response.headers ?: HashMap(),
      response.data
    )
  }

  override fun loadSecondary(params: FetchRequest): FetchResponse {
    validateParams(params)?.let {
      return FetchResponse(it.first, it.second)
    }

    // Unlike loadPrimary, the interceptor here is always TOKEN, whatever interceptType the request
    // carries.
    val request = GatewayRequest.GatewayRequestBuilder<String>()
      .setMethod(params.method)
      .setUrl(params.url)
      .setInterceptorType(RequestInterceptorType.TOKEN)
      .setResponseType(String::class.java).apply {
        if ("POST".equals(params.method, ignoreCase = true)) {
          setBody(if (params.data.isNullOrEmpty()) "{}" else params.data)
        }
      }.build()

    val response = networkClient.execute(request)
    // The status comes from httpStatus here, while loadPrimary reports response.code.
    return FetchResponse(
      response.httpStatus,
      response.msg ?: "",
      response.headers ?: HashMap(),
      response.data
    )
  }

  /**
   * Returns null when the request may proceed, or code -4 with a message. The checks run in order
   * and the first failure wins: SDK initialisation, then a non-blank URL, then the method.
   */
  private fun validateParams(params: FetchRequest): Pair<Int, String>? {
    if (!SdkEnv.getInstance().isInitialized) {
      return -4 to "DalneZo is not init, please init first."
    }

    if (params.url.isNullOrBlank()) {
      SppLog.debug(TAG, "url is null or empty.")
      return -4 to "url is null or empty."
    }

    // The check ignores case, so "get" passes. A null method fails with the message "Request
    // method is null, ...".
    val requestMethod = params.method?.uppercase()
    if ("GET" != requestMethod && "POST" != requestMethod) {
      val msg = "Request method is $requestMethod, this bridge only support GET & POST"
      SppLog.debug(TAG, msg)
      return -4 to msg
    }


    return null
  }

  /**
   * The "APM" match is case-sensitive, while the method match is not. For example, interceptType
   * "APM" with method "post" gives APM_POST, "APM" with "GET" gives APM_GET, and "apm" falls
   * through to SPP_FETCH_BRIDGE.
   */
  private fun resolveInterceptorType(params: FetchRequest): RequestInterceptorType {
    return if ("APM" == params.interceptType) {
      if ("POST".equals(params.method, ignoreCase = true)) {
        RequestInterceptorType.APM_POST
      } else {
        RequestInterceptorType.APM_GET
      }
    } else {
      RequestInterceptorType.SPP_FETCH_BRIDGE
    }
  }
}
