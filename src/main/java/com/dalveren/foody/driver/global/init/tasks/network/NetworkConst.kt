package com.dalveren.foody.driver.global.init.tasks.network

import app.logging2.LogManager
import java.io.IOException
import okhttp3.Response

object NetworkConst {
    fun getResponseJson(response: Response, tag: String): String? {
        return try {
            // peekBody copies the body without consuming it, so the caller can still read the
            // response; Long.MAX_VALUE sets no size cap, so the whole body is buffered.
            response.peekBody(Long.MAX_VALUE).string()
        } catch (exception: IOException) {
            LogManager.logInfo(tag) { "getResponseJson() >>> IOException while convert response to String:$exception" }
            null
        }
    }

    /**
     * Example: cookie "a=1; Token=x=y" with key "token" yields "x=y", because keys match
     * case-insensitively, values are trimmed, and the first match wins. Parts without '=' are
     * skipped, and null or blank input returns null.
     */
    fun getCookieValue(cookie: String?, key: String?): String? {
        if (cookie.isNullOrBlank() || key.isNullOrBlank()) {
            return null
        }
        val cookieParts = cookie.split(";")
        if (cookieParts.isEmpty()) return null
        for (part in cookieParts) {
            // Split only at the first '=' so values containing '=' stay whole
            val keyValue = part.split("=", limit = 2)
            if (keyValue.size >= 2) {
                val headKey = keyValue[0].trim()
                if (headKey.equals(key, ignoreCase = true)) {
                    return keyValue[1].trim()
                }
            }
        }
        return null
    }

    /**
     * Pins use OkHttp's "sha256/" plus base64 format.
     */
    fun getCertificatePins() = certificatePins

    private val certificatePins = arrayOf(
        "sha256/u72teNhy+neYZo1VN77+DuOMrkEQv15sAQNsQUhNMUs=",
        "sha256/YLh1dUR9y6Kja30RrAn7JKnbQG/uEtLMkBgFF2Fuihg=",
        "sha256/Vjs8r4z+80wjNcr1YKepWQboSIRi63WsWXhIMN+eWys="
    )
}
