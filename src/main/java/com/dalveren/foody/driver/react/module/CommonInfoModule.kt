/*
 * Builds the common HTTP headers so JavaScript requests can carry the same values as native ones.
 * generateHeader copies the header interceptor's map, adds a fresh request ID and the current
 * trace ID, and attaches a cookie for the API base URL when one exists. getHttpCommonHeader
 * returns that object to JavaScript as a JSON string.
 */
package com.dalveren.foody.driver.react.module

import app.locale.UuidGenerator
import app.logging2.LogManager
import app.services.SpearServiceLoader
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.putString
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.init.tasks.network.interceptor.InterceptorInstances
import com.dalveren.foody.driver.global.init.tasks.traceId.TraceIdUtils
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.google.gson.JsonObject

@XReactModule("CommonInfo")
class CommonInfoModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        const val TAG = "CommonInfoModule"
    }

    /**
     * Each call generates a new request ID, so two calls never return identical headers.
     */
    fun generateHeader():JsonObject{
        val headers = JsonObject()
        val ins = InterceptorInstances.getHttpHeaderInterceptor()
        ins.getHeaderMap().forEach {
            headers.putString(it.key, it.value)
        }

        //generate request id
        val requestId = UuidGenerator.instance.generate()
        headers.putString("X-SF-Request-ID",  requestId)

        //trace id
        val traceId = TraceIdUtils.instance.getTraceId() ?: ""
        // A null trace ID still produces this header, with an empty value.
        headers.putString("X-SF-Trace-ID",  traceId)

        // If the network service is missing, or the cookie list is null or empty, no Cookie header
        // is added; only the first cookie string is used.
        val network = SpearServiceLoader.getService(INetworkService::class.java)
        val cookies = network?.getCookieString(GlobalConfig.instance.apiBaseUrl)
        cookies?.firstOrNull()?.let {
            headers.putString("Cookie", it)
        }
        return headers
    }

    @ReactMethod
    fun getHttpCommonHeader(promise: Promise) {
        val headers = generateHeader()
        // Logs only the header keys, keeping cookie and ID values out of the log.
        LogManager.logWarning(TAG) { "getHttpCommonHeader header keys:${headers.keySet()}"}
        promise.resolve(headers.toString())
    }
}
