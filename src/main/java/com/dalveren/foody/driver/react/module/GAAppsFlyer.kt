/*
 * React Native module "GAAppsFlyer" that forwards analytics events from JS to AppsflyerUtils.
 * logEvent parses its JSON argument into LogEventRequest and resolves the promise with null in
 * every case: when parsing fails, when the event name is blank and after the event is sent.
 */
package com.dalveren.foody.driver.react.module

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.foody.driver.appsflyer.AppsflyerUtils
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.google.gson.annotations.SerializedName
import app.logging2.LogManager
import com.google.gson.reflect.TypeToken

/**
 * RN 模块包含了以下业务:
 * 1. 客户端打印AF
 */
@XReactModule("GAAppsFlyer")
class GAAppsFlyer(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    /**
     * Both fields are nullable; eventValues is passed through unchanged, even when null.
     */
    data class LogEventRequest(
            @SerializedName("eventName")
            val eventName: String? = null,
            @SerializedName("eventValues")
            val eventValues: Map<String, String>? = null
    )

    @ReactMethod
    fun logEvent(params: String, promise: Promise) {
        /**
         * A parse failure is only logged, and the promise still resolves with null.
         */
        val request = Gsons.default.safelyFromJsonType<LogEventRequest>(params,
                object : TypeToken<LogEventRequest>() {}.type) ?: let {
            LogManager.logInfo(TAG) { "parse param failed. params=$params" }
            promise.resolve(null)
            return
        }
        /**
         * Missing or blank names are skipped without notice, so JS cannot tell a skipped event
         * from a sent one.
         */
        if (!request.eventName.isNullOrBlank()) {
            AppsflyerUtils.instance.trackEvent(request.eventName, request.eventValues)
        }
        promise.resolve(null)
    }

    companion object {
        private const val TAG = "GAAppsFlyer"
    }
}
