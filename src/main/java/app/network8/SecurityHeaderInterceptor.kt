/*
 * OkHttp interceptor that signs selected requests. When shouldAddSignature accepts a request, its
 * URL and body bytes go to SecuritySDK.requestDefense, and each returned header is set on a copy
 * of the request before it proceeds. Other requests, and any request whose signing throws, go on
 * unchanged.
 */
package app.network8

import com.dalveren.apm.filecache.service.common.safelyUse
import com.dalveren.foody.driver.security.SecuritySDK

import app.config.holder.ConfigHolder

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

internal class SecurityHeaderInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response = with(chain) {
        var finalRequest = request()

        if (!shouldAddSignature(finalRequest)) {
            return proceed(finalRequest)
        }

        try {
            val builder = finalRequest.newBuilder()

            val securityHeaders = SecuritySDK
                .requestDefense(
                    finalRequest.url.toString(),
                    finalRequest.readBodyBytes()
                )
            for ((key, value) in securityHeaders) {
                // header() replaces an existing value under the same name rather than adding a
                // second one.
                builder.header(key, value)
            }

            // Reassigned only after build succeeds, so a failure midway never sends partly added
            // headers.
            finalRequest = builder.build()
        } catch (throwable: Exception) {
            // no op
        }

        return proceed(finalRequest)
    }

    /** Reads the request body, or returns null when it is empty or cannot be read. */
    private fun Request.readBodyBytes(): ByteArray? {
        val requestBody = body
        // A contentLength of -1 (unknown length) counts as empty here, so such bodies are signed
        // with null bytes.
        return if (requestBody != null && requestBody.contentLength() > 0) {
            val sink = Buffer()
            sink.safelyUse {
                requestBody.writeTo(sink)
                sink.readByteArray()
            }
        } else {
            null
        }
    }

    companion object {
        fun shouldAddSignature(request: Request): Boolean {
            val subtype = request.body?.contentType()?.subtype
            // Multipart form uploads are never signed, whatever their host.
            if (subtype == MultipartBody.FORM.subtype) {
                return false
            }

            val host = request.url.host

            // Substring match: the entry "example.com" also matches "api.example.com"; an empty
            // list signs nothing.
            return ConfigHolder
                .appConfigManager
                .config
                .acSapDomainList
                .any { host.contains(it) }
        }
    }
}
