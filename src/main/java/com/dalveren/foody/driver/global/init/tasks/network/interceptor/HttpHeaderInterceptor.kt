/*
 * Adds a common set of headers to each OkHttp request that is not for a partner host, including a
 * per-request ID and an HMAC-SHA256 signature over that request. intercept drives the flow: it
 * copies the caller-supplied headers from mMap, then adds the fixed headers, then calls
 * buildSignature. buildSignature gathers the method, path, content type, body MD5, request ID and
 * encoded query, and hexWithSha256 signs the result. mMap is filled through putHeader and
 * putAllHeaders and is read on every request. A single Mac instance is shared by all calls and
 * locked while in use.
 */
package com.dalveren.foody.driver.global.init.tasks.network.interceptor

import androidx.annotation.AnyThread
import com.google.android.gms.common.util.Hex
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.global.init.tasks.HybridInitTask
import com.dalveren.foody.driver.global.init.tasks.traceId.TraceIdUtils
import com.dalveren.foody.driver.login.LoginUtils
import com.dalveren.foody.driver.login.business.OfflineTokenHelper
import com.dalveren.foody.driver.user.UserManager
import java.net.URLEncoder
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import app.logging2.LogManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import app.network.partner.PartnerHostChecker
import app.network8.SecurityHeaderInterceptor
import app.services.SpearServiceLoader
import app.locale.UuidGenerator

/** http通用header拦截器 */
open class HttpHeaderInterceptor(
    private val mMap: ConcurrentHashMap<String, String> = ConcurrentHashMap()
) : Interceptor {

    private val TAG = "HttpHeaderInterceptor"

    companion object {
        private val SPEAR_SECRET_KEY = "HMAC_SECRET_KEY_PLACEHOLDER"
    }


    /**
     * Upper bound in bytes for a POST body that is read and hashed into the signature; larger
     * bodies sign as if empty.
     */
    private val MAX_POST_BODY_SIZE_BYTE = 10240L

    private val md5Algorithm = "MD5"

    /**
     * Built once per interceptor instance. If the key spec, the algorithm lookup or init fails,
     * sMac stays null, every hexWithSha256 call returns null, and X-SF-Signature is sent as an
     * empty string.
     */
    private val sMac: Mac? = run {
        val secretKeySpec: SecretKeySpec? = try {
            SecretKeySpec(SPEAR_SECRET_KEY.toByteArray(Charsets.UTF_8), "HmacSHA256")
        } catch (ex: IllegalArgumentException) {
            LogManager.logInfo(TAG) {
                "MacPool >>> IllegalArgumentException while creating SecretKeySpec:$ex"
            }
            null
        }

        var mac: Mac? = null

        if (secretKeySpec != null) {
            try {
                mac = Mac.getInstance("HmacSHA256")
            } catch (ex: NoSuchAlgorithmException) {
                LogManager.logInfo(TAG) {
                    "MacPool >>> NoSuchAlgorithmException while getting mac instance:$ex"
                }
                null
            }

            if (mac != null) {
                try {
                    mac!!.init(secretKeySpec)
                } catch (e: InvalidKeyException) {
                    LogManager.logInfo(TAG) {
                        "MacPool >>> InvalidKeyException while initializing key spec in mac:$e"
                    }
                    mac = null
                }

            }
        }

        mac
    }

    /**
     * Final so subclasses cannot skip the signing; they can only change getUserAgent.
     */
    final override fun intercept(chain: Interceptor.Chain): Response {
        var originRequest = chain.request()
        // 跳过partner_host的请求
        if (PartnerHostChecker.isPartnerHost(originRequest)) {
            return chain.proceed(originRequest)
        }

        val requestBuilder = originRequest.newBuilder()
        // The map is snapshotted with toList so concurrent putHeader calls cannot disturb the
        // iteration. These headers are set before the fixed ones, and header() replaces values, so
        // a map entry with the same name as a fixed header is overwritten.
        mMap.entries.toList().forEach {
            val key = it.key
            val value = it.value
            requestBuilder.header(key, value)
        }
        val userAgent = getUserAgent(originRequest)
        requestBuilder.header("User-Agent", userAgent)

        val requestId = UuidGenerator.instance.generate()
        requestBuilder.header("X-SF-Request-ID", requestId)
        // The signature is computed from the request as it arrived, before any headers are added.
        // It embeds the same requestId that is sent in X-SF-Request-ID.
        val signature = buildSignature(originRequest,requestId)
        requestBuilder.header("X-SF-Signature",signature?:"")

        val traceId = TraceIdUtils.instance.getTraceId()
        requestBuilder.header("X-SF-Trace-ID",traceId?:"")

        val appVersion = LoginUtils.shared.getTobLoginCode()?.toString()?:""
        requestBuilder.header("X-SF-App-Version-Code",appVersion)

        val timezone = UserManager.instance.timeZoneId
        if(timezone != null){
            requestBuilder.header("x-sf-timezone",timezone)
        }

        var mainBundleVersion = ""
        // When no React service is registered, X-SF-Bundle-Version is still sent, but with an
        // empty value.
        SpearServiceLoader.getService(IReactService::class.java)?.let {
            mainBundleVersion = it.getBundleVersion("main").toString()
        }
        requestBuilder.header("X-SF-Bundle-Version",mainBundleVersion)

        val offlineTokenPair = OfflineTokenHelper.getOfflineTokenHeader()
        if (offlineTokenPair != null) {
            requestBuilder.header(offlineTokenPair.first, offlineTokenPair.second)
        }

        originRequest = requestBuilder.build()

        return chain.proceed(originRequest)
    }

    // 按行拼接请求各部分后做HmacSHA256签名
    fun buildSignature(
        request: Request,
        requestId : String
    ) : String? {
        val method = request.method
        val path = getPathString(request)
        // Falls back to a default type when there is no body or the body has no media type. A
        // bodyless GET is one example.
        val contentType = if (request.body != null && request.body?.contentType() != null) {
            request.body?.contentType().toString()
        } else {
            "application/json;charset=utf-8"
        }

        val postBody = getCorrectPostBody(request)
        // A null, empty, oversized or unreadable body contributes an empty line instead of a hash.
        val md5 = if(postBody.isNullOrBlank()) "" else md5OfString(postBody)
        val query = getEncodedQuery(request)

        // Seven lines joined by newlines, with no trailing newline after the query. For GET
        // /a/b?x=1 the string is
        // "GET\n/a/b\napplication/json\napplication/json;charset=utf-8\n\n<requestId>\nx%3d1".
        val spearString = StringBuilder().apply {
            appendLine(method)
            appendLine(path)
            appendLine("application/json")
            appendLine(contentType)
            appendLine(md5?:"")
            appendLine(requestId)
            append(query?:"")
        }

        return hexWithSha256(spearString.toString())
    }

    /**
     * Built from decoded path segments, each prefixed with "/". A root URL has one empty segment
     * and yields "/", and "/a/" yields "/a/".
     */
    fun getPathString(
        request: Request
    ) : String {
        val sb = StringBuilder()
        request.url.pathSegments.forEach {
            sb.append("/")
            sb.append(it)
        }
        return sb.toString()
    }

    /**
     * Only GET contributes a query. The whole raw query is URL-encoded and then lowercased, so
     * "x=1" becomes "x%3d1", and a GET with no query gives "". Other methods return null.
     */
    fun getEncodedQuery(
        request: Request
    ) : String? {
        val method = request.method.toUpperCase()
        var query : String? = null
        when(method){
            "GET" -> {
                query = request.url.query
                query = URLEncoder.encode(query ?: "","UTF-8").toLowerCase()
            }
        }
        return query
    }

    /**
     * Only POST bodies are read. An unknown length (-1) or a declared length above the limit is
     * rejected before the body is written out. The buffered size is checked again after writing.
     */
    fun getCorrectPostBody(
        request: Request
    ) : String? {
        val method = request.method.toUpperCase()
        var postBody : String? = null
        if ("POST" == method) {
            try {
                val requestBody = request.body ?: return null
                val contentLength = requestBody.contentLength()
                if(contentLength < 0 || contentLength > MAX_POST_BODY_SIZE_BYTE) {
                    LogManager.logVerbose(TAG) {
                        "getCorrectPostBody() >>> ${request.url} contentLength($contentLength) too max"
                    }
                    return null
                }

                val buffer = Buffer()
                requestBody.writeTo(buffer)
                val bufferSize = buffer.size
                if (bufferSize == 0L) {
                    return null
                }

                if (bufferSize > MAX_POST_BODY_SIZE_BYTE) {
                    LogManager.logVerbose(TAG) {
                        "getCorrectPostBody() >>> ${request.url} bufferSize($contentLength) too max"
                    }
                    return null
                }
                postBody = buffer.readUtf8()
            } catch (e: Exception){
                LogManager.logInfo(TAG, msgProvider = {
                    "getCorrectPostBody() >>> Exception while getting post body:$e\n"
                })
                postBody = null
            }
        }
        return postBody
    }

    /**
     * When SecurityHeaderInterceptor asks for a signature, a suffix is appended and a negative
     * bundle version is clamped to 0. For example, "UA" becomes "UA secid=2001 rnver=5".
     */
    open fun getUserAgent(request: Request): String {
        var userAgent = HybridInitTask.getUserAgent()

        if (SecurityHeaderInterceptor.shouldAddSignature(request)) {
            val reactService = SpearServiceLoader.getService(IReactService::class.java)
            var bundleVersion = reactService?.getBundleVersion("main") ?: 0
            if (bundleVersion < 0) {
                bundleVersion = 0
            }
            userAgent = "${userAgent} secid=2001 rnver=$bundleVersion"
        }
        return userAgent
    }

    @AnyThread
    fun hexWithSha256(
        str: String
    ): String? {
        val mac = sMac ?: return null
        var hexString: String? = null

        // The Mac is shared by every call and is not thread-safe, so doFinal runs under its lock.
        // doFinal also resets the Mac, which lets it be reused for the next request.
        val encodedStr = synchronized(mac) {
            try {
                mac.doFinal(str.toByteArray(Charsets.UTF_8))
            } catch (exception: IllegalStateException) {
                LogManager.logInfo(TAG) {
                    "hexWithSha256() >>> IllegalStateException while invoking doFinal:$exception"
                }
                null
            }
        }

        if (encodedStr != null) {
            hexString = Hex.bytesToStringLowercase(encodedStr)
        }

        return hexString
    }

    fun md5OfString(
        input : String?
    ) : String? {
        // Returns a 32-character lowercase hex digest of the UTF-8 bytes, or null for null input
        // or a missing MD5 provider.
        return md5Hex(input?.toByteArray(Charsets.UTF_8))
    }

    fun md5Hex(
        input : ByteArray?
    ) : String? {
        if(input == null) {
            return null
        }

        val md = try {
            MessageDigest.getInstance(md5Algorithm)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return null
        }

        md.update(input)
        return Hex.bytesToStringLowercase(md.digest())
    }

    fun putAllHeaders(headers: Map<String, String>) {
        headers.forEach {
            putHeader(it.key, it.value)
        }
    }

    /**
     * Returns the live backing map, not a copy.
     */
    fun getHeaderMap(): Map<String, String> = mMap

    fun putHeader(key: String, value: String?) {
        // ConcurrentHashMap rejects null values, so a null value is stored as an empty string and
        // sent as an empty header.
        mMap[key] = value ?: ""
    }
}
