package com.dalveren.cronet.lib.response

import com.dalveren.cronet.lib.metrics.NetWorkMetrics
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.buffer
import org.chromium.net.UrlRequest
import org.chromium.net.UrlResponseInfo

/**
 * 网络响应转换类，将cronet 网络响应转换成okhttp3 网络响应: waits for the callback's response info, then builds the
 * OkHttp response (status, headers, protocol, the redirects before it) with the callback's body source as its body.
 */
class ResponseConvert(
    private val request: Request,
    private val urlRequest: UrlRequest,
    private val metrics: NetWorkMetrics
) {

    @Throws(IOException::class)
    fun toResponse(request: Request, callback: CronetRequestCallback): Response {
        val info = await(callback.urlResponseInfo)
        val source = await(callback.bodySource)
        var prior: Response? = null
        for (redirect in callback.urlResponseInfoChain) {
            prior = build(request, redirect, prior, null)
        }
        val headers = headersOf(info)
        // Cronet hands the body decoded, so its encoding and encoded length no longer apply
        val decoded = headers["Content-Encoding"] != null
        val contentType = headers["Content-Type"]?.toMediaTypeOrNull()
        val length = if (decoded) -1L else headers["Content-Length"]?.toLongOrNull() ?: -1L
        val body = source.buffer().asResponseBody(contentType, length)
        headers.forEach { (name, value) -> metrics.responseHeader[name] = value }
        return build(request, info, prior, body)
    }

    private fun build(request: Request, info: UrlResponseInfo, prior: Response?, body: ResponseBody?): Response {
        var headers = headersOf(info)
        if (body != null && headers["Content-Encoding"] != null) {
            headers = headers.newBuilder().removeAll("Content-Encoding").removeAll("Content-Length").build()
        }
        val builder = Response.Builder()
            .request(request.newBuilder().url(info.url).build())
            .code(info.httpStatusCode)
            .message(info.httpStatusText ?: "")
            .protocol(protocolOf(info.negotiatedProtocol))
            .headers(headers)
            .priorResponse(prior)
        if (body != null) builder.body(body)
        return builder.build()
    }

    private fun headersOf(info: UrlResponseInfo): Headers {
        val builder = Headers.Builder()
        info.allHeadersAsList.forEach { builder.addUnsafeNonAscii(it.key, it.value) }
        return builder.build()
    }

    private fun protocolOf(name: String?): Protocol {
        val lower = name?.lowercase() ?: return Protocol.HTTP_1_1
        return when {
            lower.contains("quic") || lower.startsWith("h3") -> Protocol.QUIC
            lower.contains("h2") || lower.contains("spdy") -> Protocol.HTTP_2
            lower == "http/1.0" -> Protocol.HTTP_1_0
            else -> Protocol.HTTP_1_1
        }
    }

    private fun <T> await(future: Future<T>): T {
        try {
            return future.get(CronetRequestCallback.TIMEOUT_MILLSECONDS, TimeUnit.MILLISECONDS)
        } catch (e: ExecutionException) {
            val cause = e.cause
            throw cause as? IOException ?: IOException(cause)
        } catch (e: TimeoutException) {
            urlRequest.cancel()
            throw IOException("Timed out waiting for the response of ${request.url}", e)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            urlRequest.cancel()
            throw IOException(e)
        }
    }
}
