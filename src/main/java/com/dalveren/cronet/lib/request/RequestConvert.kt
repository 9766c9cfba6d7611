/*
 * Turns one OkHttp Request into a Cronet UrlRequest bound to a given engine, executor, callback
 * and metrics object. create() copies the method and headers, adds Content-Length and Content-Type
 * from the body where needed, and buffers the whole body in memory as the upload data. The same
 * NetWorkMetrics instance is attached to the Cronet request as an annotation and also has the DNS
 * mode and method written into it, so later readers of that annotation see these values.
 */
package com.dalveren.cronet.lib.request

import com.dalveren.cronet.lib.metrics.NetWorkMetrics
import com.dalveren.cronet.lib.utils.LogUtils
import java.io.IOException
import java.util.concurrent.ExecutorService
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okio.Buffer
import org.chromium.net.ExperimentalCronetEngine
import org.chromium.net.ExperimentalUrlRequest
import org.chromium.net.UploadDataProviders
import org.chromium.net.UrlRequest
import org.chromium.net.impl.CronetUrlRequest

/**
 * 网络请求转换类，将okhttp3 网络请求转换成cronet 网络请求
 * */
class RequestConvert {

    companion object {

        private const val CONTENT_LENGTH_HEADER_NAME: String = "Content-Length"
        private const val CONTENT_TYPE_HEADER_NAME: String = "Content-Type"
        private const val CONTENT_TYPE_HEADER_DEFAULT_VALUE: String = "application/octet-stream"
    }

    private val cronetEngine: ExperimentalCronetEngine
    private val request: Request
    private val executorService: ExecutorService
    private val callback: UrlRequest.Callback
    private val metrics: NetWorkMetrics

    /**
     * Every dependency is fixed here, so each instance converts exactly one request; create()
     * reads these fields and never replaces them.
     */
    constructor(cronetEngine: ExperimentalCronetEngine, executorService: ExecutorService, request: Request, callback: UrlRequest.Callback, metrics: NetWorkMetrics) {
        this.cronetEngine = cronetEngine
        this.executorService = executorService
        this.request = request
        this.metrics = metrics
        this.callback = callback
    }

    /**
     * The request is built but not started; the caller must call start() on it, and the callback
     * runs on executorService.
     */
    @Throws(IOException::class)
    fun create(): UrlRequest {
        // 创建请求构造器
        val urlString = request.url.toString()
        // allowDirectExecutor tells Cronet that the executor may run callback and upload tasks
        // inline, on the thread that posts them.
        val builder: ExperimentalUrlRequest.Builder =
                cronetEngine.newUrlRequestBuilder(urlString, callback, executorService)
                .allowDirectExecutor()
                        .setHttpMethod(this.request.method)

        builder.setHttpMethod(this.request.method)
        // The metrics object travels with the request and comes back through Cronet's
        // finished-request annotations.
        builder.addRequestAnnotation(metrics)
        val headers = this.request.headers
        // The header is only read here; the loop below does not skip it, so it is still sent to
        // the server.
        headers.get("SHOPEE_HTTP_DNS_MODE")?.let {
            metrics.resolutionMode = it// 设置dns解析类型
        }

        metrics.method = this.request.method// 设置请求方法
        // 添加请求头部
        val size: Int = headers.size
        for (i in 0 until size) {
            val fieldName: String = headers.name(i)
            // The match ignores case, so both "Accept-Encoding: gzip" and "accept-encoding: br"
            // are dropped.
            if ("accept-encoding".equals(fieldName, ignoreCase = true)) {
                continue
            }
            builder.addHeader(fieldName, headers.value(i))
        }

        val requestBody: RequestBody? = request.body
        if ( requestBody != null) {
            // A header already set by the caller wins; -1 means the length is unknown, so nothing
            // is added in that case.
            if (request.header(CONTENT_LENGTH_HEADER_NAME) == null && requestBody.contentLength() != -1L) {
                builder.addHeader(
                        CONTENT_LENGTH_HEADER_NAME,
                        requestBody.contentLength().toString()
                )
            }
            var contentType: MediaType? = requestBody.contentType()
            if (contentType != null) {
                builder.addHeader(CONTENT_TYPE_HEADER_NAME, contentType.toString())
            }

            // The whole body is held in memory. An IOException from writeTo is printed and
            // passed on to the caller.
            val buffer = Buffer()
            try {
                // writeTo drains the body into memory once, so the byte array below can be given
                // to Cronet as a fixed upload.
                requestBody.writeTo(buffer)
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            }

            // Only an empty body (length 0) skips the upload; a body of unknown length (-1) still
            // passes and is sent from the buffer.
            if (requestBody.contentLength() != 0L) {
                if (requestBody.contentType() != null) {
                    builder.addHeader(CONTENT_TYPE_HEADER_NAME, requestBody.contentType().toString())
                } else if (request.header(CONTENT_TYPE_HEADER_NAME) == null) {
                    builder.addHeader(
                            CONTENT_TYPE_HEADER_NAME,
                            CONTENT_TYPE_HEADER_DEFAULT_VALUE
                    )
                }
                // readByteArray empties the buffer into a byte array; Cronet then reads the upload
                // from it on executorService.
                builder.setUploadDataProvider(
                        UploadDataProviders.create(buffer.readByteArray()), executorService
                )
            }
        }
        val urlRequest = builder.build()
        // The header dump is logged only when the built request is Cronet's own CronetUrlRequest
        // implementation.
        if(urlRequest is CronetUrlRequest) {
            LogUtils.d("headers -> ${urlRequest.getRequestHeadersList()?.toString()}")
        }
        return urlRequest
    }
}
