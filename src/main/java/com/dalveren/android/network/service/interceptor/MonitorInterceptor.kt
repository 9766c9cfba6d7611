/*
 * Watches each HTTP response and reads the code and msg fields from application/json bodies
 * through a peeked copy, leaving the real body unread for callers. intercept calls proceed, then
 * decode, then DecodeResponse.dispatch, which passes any decoded code to the registered error
 * callbacks. The original response is always returned. The concurrent queue lets listeners be
 * added or removed while a dispatch iterates. A code of 1001011 with the msg "invalid signature"
 * also sends an error report holding the request method, URL, three access headers and the query
 * or body.
 */
package com.dalveren.android.network.service.interceptor

import network.retry.ErrorCallback
import com.dalveren.android.base.common.gson.putString
import java.io.IOException
import java.util.concurrent.ConcurrentLinkedQueue
import com.google.gson.JsonObject
import app.logging2.LogManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import reporting.ErrorReporter

/**
 * This class is used to monitor http response automatically.
 *
 * @property apiWhiteList is a list of apiName.
 * If the last pathSegment of request.url matches the apiName in apiWhiteList exactly, then:
 * 1. no decode for response
 * 2. no error dispatching
 */
class MonitorInterceptor(val apiWhiteList: List<String> = listOf()) : Interceptor {
    private val listeners = ConcurrentLinkedQueue<ErrorCallback>()

    private val sapAccessHeaders = listOf(
        "X-Sap-Access-S",
        "X-Sap-Access-T",
        "X-Sap-Access-F"
    )

    /**
     * Duplicates are skipped, so a listener added twice is still called once per error.
     */
    fun addListener(listener: ErrorCallback) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: ErrorCallback) {
        listeners.remove(listener)
    }

    /**
     * peekBody with Long.MAX_VALUE buffers the whole body into a copy, so the response body stays
     * readable downstream; an IOException yields null and decode stops.
     */
    private fun copyResponseBody(response: Response): ResponseBody? {
        return try {
            response.peekBody(Long.MAX_VALUE)
        } catch (e: IOException) {
            LogManager.logInfo(TAG) { "copyResponseBody() >>> IOException while requesting BufferedSource" }
            null
        }
    }

    private fun decode(response: Response): DecodeResponse {
        val decodeResponse = DecodeResponse(response)

        // A whitelisted API returns with code still null, so dispatch notifies no one.
        if (isWhiteListed(apiWhiteList, response.request)) {
            LogManager.logDebug(TAG) { "decode() >>> hit white list:${response.request.url}" }
            return decodeResponse
        }

        // A content type of "application/json; charset=utf-8" passes this check, while "text/json"
        // or a missing body or content type returns with nothing decoded.
        if (!"application".equals(response.body?.contentType()?.type, true) ||
            !"json".equals(response.body?.contentType()?.subtype, true)
        ) {
            return decodeResponse
        }

        val body = copyResponseBody(response) ?: return decodeResponse

        val jsonStr: String? = try {
            body.string()
        } catch (e: IOException) {
            LogManager.logInfo(TAG) { "decode() >>> IOException while convert response to String:$e" }
            null
        }

        // An empty body leaves both code and msg null.
        if (jsonStr.isNullOrEmpty()) {
            return decodeResponse
        }

        try {
            JSONObject(jsonStr).also {
                // A missing key gives null, and a non-numeric "code" makes getInt throw
                // JSONException, which is caught below, leaving code null.
                decodeResponse.code = if (it.has("code")) it.getInt("code") else null
                decodeResponse.msg = if (it.has("msg")) it.getString("msg") else null
            }
            LogManager.logDebug(TAG) { "decode() >>> code[${decodeResponse.code}] msg:${decodeResponse.msg}" }
        } catch (e: JSONException) {
            LogManager.logInfo(TAG) { "decode() >>> JSONException while parsing json string:$jsonStr" }
        }

        // The report is sent only on this exact code and msg pair, and the listeners are still
        // notified afterwards.
        if (decodeResponse.code != null && decodeResponse.code == 1001011 && decodeResponse.msg == "invalid signature") {
            reportInvalidSignature(response.request)
        }

        return decodeResponse
    }

    /**
     * Matches only the last path segment exactly: "/api/v1/login" matches "login", but
     * "/api/v1/login/" ends in an empty segment and never matches.
     */
    private fun isWhiteListed(whiteList: List<String>, request: Request): Boolean {
        if (whiteList.isEmpty()) {
            return false
        }
        val apiName = request.url.pathSegments.lastOrNull()
        if (apiName.isNullOrEmpty()) {
            return false
        }
        return whiteList.contains(apiName)
    }

    private fun reportInvalidSignature(request: Request) {
        val method = request.method

        val errorMsg = JsonObject().putString("Method:", method)
            .putString("Url:", request.url.toString())

        // A header that is absent is recorded as "no data".
        sapAccessHeaders.forEach { errorMsg.putString(it, request.header(it) ?: "no data") }

        // GET and DELETE record the query string, PUT and POST record the body's string form, and
        // any other method adds nothing.
        when (method) {
            "GET" -> {
                errorMsg.putString("QueryParam:", request.url.query)
            }
            "PUT" -> {
                errorMsg.putString("Body:", "${request.body}")
            }
            "POST" -> {
                errorMsg.putString("Body:", "${request.body}")
            }
            "DELETE" -> {
                errorMsg.putString("QueryParam:", request.url.query)
            }
        }

        ErrorReporter.report(Exception("request fail with invalid signature which generated by Security API Protection"), errorMsg.toString())
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request()).let(::decode).dispatch()
    }

    companion object {
        private const val TAG = "MonitorInterceptor"
    }

    /**
     * Declared inner so that dispatch can reach the listeners of the interceptor that created it.
     */
    inner class DecodeResponse(val response: Response, var code: Int? = null, var msg: String? = null) {
        fun dispatch(): Response {
            if (code == null) {
                return response
            }
            // Notify every listener of the decoded error code and message.
            val ret = code ?: 0
            // Each listener receives the code and a msg that may be null, and the response is
            // returned whatever the listeners do.
            listeners.forEach { it.onError(ret, msg) }
            return response
        }
    }
}
