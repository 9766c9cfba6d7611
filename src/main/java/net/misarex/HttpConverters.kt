/*
 * Converts requests and responses between OkHttp types and the app's Request2 and Response2 model.
 * toOkRequest merges the query map into the URL, builds the body from the content bytes and type,
 * and copies headers into an OkHttp Request.Builder. fromOkRequest goes the other way, reading
 * body bytes through bodyToBytes. fromOkResponse copies status, message, headers and the fully
 * read body into a Response2.
 */
package net.misarex

import app.gateway.GatewayConfig
import com.ixbevo.network.gateway.api.RequestInterceptorType
import http.headers.StringUtils
import network.model.ContentBody
import network.model.Request2
import network.model.Response2
import network.model.ResponseBody2
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Headers.Companion.toHeaders
import okio.buffer
import okio.sink
import java.io.ByteArrayOutputStream

/**
 * Skips any pair whose key or value is null or empty per StringUtils; e.g. {a=1, b=""} on /x gives
 * /x?a=1. addQueryParameter appends, so a key already in the URL ends up repeated.
 */
fun appendQueryParams(originalUrl: HttpUrl, queryMap: Map<String, String>): HttpUrl {
    val urlBuilder = originalUrl.newBuilder()

    for ((key, value) in queryMap) {
        if (!(StringUtils.isNullOrEmpty(key) || StringUtils.isNullOrEmpty(value))) {
            urlBuilder.addQueryParameter(key, value)
        }
    }

    return urlBuilder.build()
}

@JvmName("internalRequestToOkRequest")
fun Request2.toOkRequest(): Request.Builder {
    val url: String = url
    val method: String = method
    val queryParams = queryParams
    val headers = headers
    val body = body

    var httpUrl = url.toHttpUrl()

    if (queryParams != null && queryParams.isNotEmpty()) {
        httpUrl = appendQueryParams(httpUrl, queryParams)
        // Writes the merged URL back onto this Request2, so converting it also changes the
        // receiver.
        this.url = httpUrl.toString()
    }

    var requestBody: RequestBody? = null
    if (body != null) {
        val contentType = body.contentType
        // A body without a content type is rejected with IllegalArgumentException; a null byte
        // array becomes an empty body.
        if (contentType == null) {
            throw IllegalArgumentException("contentType of request body can't be null")
        } else {
            requestBody = (body.getBytes() ?: ByteArray(0)).toRequestBody(contentType.toMediaType())
        }
    }

    val builder = Request.Builder()
        .url(httpUrl)
        .method(method, requestBody)

    // headers(...) replaces all builder headers at once, and a map supplies one value per name.
    if (headers != null && headers.isNotEmpty()) {
        builder.headers(headers.toHeaders())
    }

    return builder
}

/**
 * Converts this okhttp Request object to Request2.
 *
 * @return Request2
 */
@JvmName("okRequestToInternalRequest")
fun Request.fromOkRequest(configManager: GatewayConfig, interceptorType: RequestInterceptorType): Request2 {
    val builder = Request2.Builder(configManager)
        .setUrl(url.toString())
        .setCacheKey(url.toUrl().path)
        .setInterceptorType(interceptorType)
        .setMethod(method)

    val okBody = body
    if (okBody != null) {
        val body = ContentBody(okBody.bodyToBytes(), okBody.contentType().toString())
        builder.setBody(body)
    }

    val okHeaders = headers
    val headerCount = okHeaders.size
    if (headerCount > 0) {
        for (name in okHeaders.names()) {
            if (StringUtils.isNullOrEmpty(name)) continue
            // Headers.get returns the last value for a name, so a header sent several times is
            // reduced to one value.
            val value = okHeaders.get(name)
            builder.addHeader(name, value)
        }
    }

    return builder.build()
}

fun RequestBody.bodyToBytes(): ByteArray {
    // A length of -1 (unknown) or 0 returns an empty array without calling writeTo; a positive
    // length also sizes the output buffer.
    val contentLength = contentLength().toInt()
    if (contentLength <= 0) {
        return ByteArray(0)
    }

    val byteArrayOutputStream = ByteArrayOutputStream(contentLength)
    val bufferedSink = byteArrayOutputStream.sink().buffer()
    writeTo(bufferedSink)
    bufferedSink.flush()
    return byteArrayOutputStream.toByteArray()
}

fun Response.fromOkResponse(): Response2 {
    val builder = Response2.Builder()
    builder.setUrl(protocol.toString())
    builder.setStatusCode(code)
    builder.setMessage(message)

    val okHeaders = headers
    val headerCount = okHeaders.size
    if (headerCount > 0) {
        for (name in okHeaders.names()) {
            if (StringUtils.isNullOrEmpty(name)) continue
            val value = okHeaders.get(name)
            builder.addHeader(name, value)
        }
    }

    val okBody = body
    if (okBody != null) {
        val contentType = okBody.contentType()
        builder.setDecoder(
            ResponseBody2(
                OkHttpExecutor.CachedResponseBody(okBody).bytes(),
                contentType?.toString(),
                contentType?.charset()
            )
        )
    }

    return builder.build()
}
