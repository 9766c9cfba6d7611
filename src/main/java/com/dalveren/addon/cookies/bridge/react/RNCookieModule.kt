/*
 * Exposes an HttpRequester to React Native JavaScript under the module name GACookies. It reads
 * cookies for a request id and passes a JSON-decoded CookieData to the requester. Both methods
 * settle their promise through a PromiseResolver and run the provider call inside a
 * BGThreadUtil.post block. When an input is missing they answer at once with a neutral value.
 */
package com.dalveren.addon.cookies.bridge.react

import bridgedata.IntResult
import app.bridge.JsonBridge
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.util.BGThreadUtil
import id.CookieData
import net.HttpRequester
import com.google.gson.JsonObject

@ReactModule(name = RNCookieModule.NAME)
class RNCookieModule(reactContext: ReactApplicationContext, private val provider: HttpRequester) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    fun getCookies(requestId: String?, promise: Promise) {
        val resolver = PromiseResolver<Any>(promise)
        // A null id resolves with an empty JsonObject rather than a rejection, so callers see no
        // cookies instead of an error.
        if (requestId == null) {
            resolver.resolve(JsonObject())
            return
        }
        BGThreadUtil.post {
            val cookies = provider.getCookies(requestId)
            resolver.resolve(cookies)
        }
    }

    @ReactMethod
    fun setCookie(requestId: String?, cookie: String?, promise: Promise) {
        val resolver = PromiseResolver<Any>(promise)
        try {
            val cookieData = JsonBridge.JsonCodec.fromJson(cookie, CookieData::class.java)
            // A missing id or a cookie string that decodes to null resolves IntResult(0), the same
            // value that a decoding exception produces in the catch below.
            if (requestId == null || cookieData == null) {
                resolver.resolve(IntResult(0))
                return
            }
            BGThreadUtil.post {
                val result = provider.request(requestId, cookieData)
                resolver.resolve(IntResult(result))
            }
        } catch (e: Exception) {
            resolver.resolve(IntResult(0))
        }
    }

    companion object {
        const val NAME = "GACookies"
    }
}
