/*
 * Bridges OkHttp calls into the gateway interceptor pipeline. Each OkHttp request is converted to
 * the internal request type and run through the gateway interceptors picked by its
 * "intercept-type" header. The resulting internal response is then rebuilt as an OkHttp Response.
 * OkHttpChainInterceptor is appended as the last gateway step, so the gateway chain ends by
 * handing the request back to the real OkHttp chain and wrapping the answer in the internal type.
 * A failure while rebuilding the response is logged and surfaces as an IOException.
 */
package com.ixbevo.network.gateway.interceptor.adapter

import app.gateway.GatewayConfig
import app.gateway.interceptor.Interceptor2
import app.gateway.interceptor.InterceptorProvider
import com.ixbevo.network.gateway.api.RequestInterceptorType
import logging.Logger2
import com.google.gson.JsonObject
import net.misarex.fromOkRequest
import net.misarex.fromOkResponse
import net.misarex.toOkRequest
import network.model.Response2
import network.model.ResponseInterceptorChain
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.IOException

/**
 * 适配okhttp的拦截器，让okhttp可以使用自定义的拦截器
 */
class OkHttpAdapterInterceptor(
    private val configManager: GatewayConfig
) : Interceptor {

    companion object {
        private const val TAG = "OkHttpAdapterInterceptor"
    }

    /**
     * Media type for the JSON body assembled on business errors; created on first use only.
     */
    private val jsonMediaType: MediaType? by lazy {
        "application/json".toMediaTypeOrNull()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originReq = chain.request()
        // 将okhttp的Request转为内部的Request
        val okHttpInterceptorType = originReq.resolveInterceptorType()
        val realRequest = originReq.fromOkRequest(configManager, okHttpInterceptorType)
        // 复用gateway库的拦截器
        val interceptors = InterceptorProvider.createInterceptors(okHttpInterceptorType).toMutableList()
        // It must come last: it is the gateway chain's terminal step that actually sends the
        // request through OkHttp.
        interceptors += OkHttpChainInterceptor(chain)
        // The chain starts at index 0 with the converted request.
        val responseInterceptChain = ResponseInterceptorChain(interceptors, 0, realRequest)
        val internalResponse = responseInterceptChain.proceed(realRequest)
        // A failure while converting is reported as an IOException; the request is not sent again.
        val realOkHttpResponse = try {
            internalResponse.buildResponse(originReq)
        } catch (e: Exception) {
            Logger2.error(TAG, "拦截发生错误")
            Logger2.exception(TAG, e)
            null
        }
        // Null here only when buildResponse threw.
        if (realOkHttpResponse == null) {
            Logger2.info(TAG, "realOkHttpResponse = null")
            throw IOException("realOkHttpResponse = null")
        }
        Logger2.info(TAG, "拦截成功")
        return realOkHttpResponse
    }

    private fun Response2.buildResponse(request: Request): Response {
        // 构建一个新的Response
        val protocol = try {
            // Protocol.get accepts only protocol identifiers such as "http/1.1" and throws on
            // anything else, in which case HTTP_2 is used.
            Protocol.get(this.url)
        } catch (e: Exception) {
            Protocol.HTTP_2
        }
        // Negative status codes become 400, since Response.Builder.build rejects a code below 0.
        val code = if (this.statusCode < 0) 400 else this.statusCode
        val responseBody = generateOkRespBodyFromInternalResp(request.url.toString(), this)
        val builder = Response.Builder().apply {
            // 处理服务器返回的头
            this@buildResponse.headers?.forEach { (k, v) -> addHeader(k, v) }
        }
            .removeHeader("X-Resp-Code")
            .addHeader("X-Resp-Code", this.code.toString())
            .body(responseBody)
            .protocol(protocol)
            .code(code)
            .request(request)
            .message(message?: "")
        return builder.build()
    }

    private fun generateOkRespBodyFromInternalResp(url: String, internalResp: Response2): ResponseBody {
        Logger2.info(TAG, "[generateOkRespBodyFromInternalResp] $url")
        // A decoded body wins; otherwise a failed response gets an assembled JSON body, and a
        // successful one an empty body.
        val internalRespBody = internalResp.decoder
        val okResponseBody = if (internalRespBody != null) {
            Logger2.debug(TAG, "[generateOkRespBodyFromInternalResp] internalRespBody 存在，返回数据")
            (internalRespBody.bytes ?: ByteArray(0)).toResponseBody(internalRespBody.contentType?.toMediaTypeOrNull())
        } else if (!internalResp.isSuccessful) {
            // 业务错误时组装code、msg、data作为返回数据
            val obj = JsonObject()
            obj.addProperty("code", internalResp.code)
            obj.addProperty("msg", internalResp.rawBody)
            obj.addProperty("data", internalResp.errorMessage)
            Logger2.debug(TAG, "[generateOkRespBodyFromInternalResp] 返回了业务错误，组装错误数据 $obj")
            obj.toString().toResponseBody(jsonMediaType)
        } else {
            Logger2.debug(TAG, "[generateOkRespBodyFromInternalResp] 什么都没有，给个空的数据")
            ByteArray(0).toResponseBody(null)
        }
        return okResponseBody
    }

    /**
     * 解析[RequestInterceptorType]类型
     */
    private fun Request.resolveInterceptorType(): RequestInterceptorType {
        // A missing header defaults to "GATEWAY", which, like any unmatched value, maps to
        // GATEWAY_V2_API_RN. Matching is case-sensitive.
        val interceptType = this.header("intercept-type")?: "GATEWAY"
        return when (interceptType) {
            "TOKEN" -> RequestInterceptorType.TOKEN
            "APM" -> if ("POST" == method) {
                RequestInterceptorType.APM_POST
            } else {
                RequestInterceptorType.APM_GET
            }
            "APM-POST" -> RequestInterceptorType.APM_POST
            "APM-GET" -> RequestInterceptorType.APM_GET
            else -> RequestInterceptorType.GATEWAY_V2_API_RN
        }
    }

    /**
     * Terminal gateway step that leaves the gateway chain and proceeds on the captured OkHttp
     * chain.
     */
    inner class OkHttpChainInterceptor(
        private val realChain: Interceptor.Chain
    ) : Interceptor2 {
        override fun intercept(chain: Interceptor2.Chain): Response2 {
            val initialRequest = chain.request()
            val newRequest = initialRequest.toOkRequest()
            // The internal request is set on the response, so earlier gateway interceptors see the
            // request they passed down rather than the converted OkHttp one.
            return realChain.proceed(newRequest.build()).fromOkResponse().apply {
                this.request = initialRequest
            }
        }
    }
}
