/*
 * Checks each OkHttp response after it returns and passes it back unchanged. Only in debug mode,
 * and only for the configured base host, it reads a result code, either from the HTTP status or
 * from the "code" and "msg" fields of a JSON body. A non-zero code is logged as an error, reported
 * on a random sample, and shown as a debug toast if the saved toggle is on. A zero code is logged
 * as info.
 */
package com.dalveren.foody.driver.global.init.tasks.network.interceptor

import app.logging2.LogManager
import app.threading.HandlerDispatchers
import appstate.AppContextHolder
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.widgets.ToastUtil
import java.security.SecureRandom
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject
import prefs.MmkvPrefsCache
import reporting.ErrorReporter

class ToastDebugInfoInterceptor : Interceptor {

    class DecodeResult(val code: Int = 0, val msg: String = "")

    /**
     * This is read from the "network" preferences once, when the object is built. The setter
     * writes each change back, so the toggle persists across restarts.
     */
    var requestErrorToastEnabled: Boolean = MmkvPrefsCache.getPreferences("network").getBoolean("enableRequestErrorToast", false)
        set(v) {
            field = v
            MmkvPrefsCache.getPreferences("network").edit().putBoolean("enableRequestErrorToast", v).apply()
        }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // Other hosts and non-debug runs skip decoding entirely, so their bodies are never peeked.
        if (AppContextHolder.debugMode && request.url.host == GlobalConfig.baseHost.value) {
            val decodeResponse = decode(response)
            if (decodeResponse.code != 0) {
                val api = request.url.pathSegments.lastOrNull()
                if (requestErrorToastEnabled) {
                    // The toast is launched rather than awaited, so the response goes back without
                    // waiting for it to show.
                    GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
                        delay(100)
                        ToastUtil.showDebugToast(AppContextHolder.context, "[DEBUG INFO]\napi = $api\ncode = ${decodeResponse.code}\nmsg = ${decodeResponse.msg}", 1)
                    }
                }
                LogManager.logError(TAG) { "api = $api code = ${decodeResponse.code} msg = ${decodeResponse.msg} headers = ${request.headers}" }
                // report about half of the failed requests
                if (SecureRandom().nextInt(100) < 50)
                    ErrorReporter.report(Exception("ApiRequestFailed"), "api = $api code = ${decodeResponse.code} msg = ${decodeResponse.msg} headers = ${request.headers}")
            } else {
                val api = request.url.pathSegments.lastOrNull()
                LogManager.logInfo(TAG) { "api = $api code = ${decodeResponse.code} msg = ${decodeResponse.msg}" }
            }
        }
        return response
    }

    fun decode(response: Response): DecodeResult {
        // A failed HTTP status wins without reading the body. For example, a 500 returns
        // DecodeResult(500, message).
        if (!response.isSuccessful) {
            return DecodeResult(response.code, response.message)
        }
        if ("application".equals(response.body?.contentType()?.type, ignoreCase = true) &&
            "json".equals(response.body?.contentType()?.subtype, ignoreCase = true)) {
            try {
                // peekBody buffers a copy and leaves the original body unread for the caller.
                // Long.MAX_VALUE means there is no size cap.
                val peekBody = response.peekBody(Long.MAX_VALUE)
                val jsonString = peekBody.string()
                if (jsonString.isNotEmpty()) {
                    val json = JSONObject(jsonString)
                    // A JSON object with no "code" field counts as success, code 0.
                    val code = json.optInt("code", 0)
                    val msg = json.optString("msg", "")
                    return DecodeResult(code, msg)
                }
            } catch (e: Exception) {
                // Malformed JSON is only logged at verbose level and falls through to the default
                // result.
                LogManager.logVerbose(TAG) { "decode response error. msg = ${e.message}" }
            }
        }
        // Non-JSON, empty or unparsable bodies all give code 0 with an empty msg, so they are
        // treated as success.
        return DecodeResult()
    }

    companion object {
        private const val TAG = "ToastDebugInfoInterceptor"
    }
}
