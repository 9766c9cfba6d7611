/*
 * This is the React Native bridge module exposed to JS as "BundleInfo". registerModules parses a
 * JSON string into RegisterModulesRequest and stores a non-empty name list in BundleInfoManager,
 * which later decides which page names may open. The promise is rejected only when the params
 * cannot be parsed. An empty list and a successful registration both resolve with null.
 */
package com.dalveren.android.react.impl.module

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.annotations.SerializedName
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.react.module.BaseReactModule
import reporting.ErrorReporter
import app.logging2.LogManager

class BundleInfoModule(
    reactContext: ReactApplicationContext
) : BaseReactModule(reactContext) {

    companion object {
        const val TAG = "BundleInfoModule"
        const val NAME = "BundleInfo"
    }

    @ReactMethod
    fun registerModules(params: String, promise: Promise) {
        // A null result here is treated as unparseable params and leads to rejection.
        val request = Gsons.gson.safelyFromJson(params, RegisterModulesRequest::class.java)
        val moduleNames = request?.moduleNames
        when {
            request == null -> {
                LogManager.logError(TAG) { "register modules failed because params is invalid. params = $params." }
                ErrorReporter.report(Exception("register modules failed because params is invalid. params = $params."))
                promise.reject(IllegalArgumentException("register modules failed because params is invalid."))
            }
            // A missing or empty list resolves rather than rejects, and leaves any previously
            // stored list in BundleInfoManager unchanged. For example, {"moduleNames":[]} resolves
            // null and stores nothing.
            moduleNames.isNullOrEmpty() -> {
                LogManager.logError(TAG) { "rn get module names failed." }
                ErrorReporter.report(Exception("rn get module names failed."))
                promise.resolve(null)
            }
            else -> {
                LogManager.logInfo(TAG) { "rn get module names success. moduleNames.size = ${moduleNames.size}" }
                // For example, {"moduleNames":["Home","Cart"]} logs a size of 2 and stores both
                // names.
                BundleInfoManager.setModuleNames(moduleNames)
                promise.resolve(null)
            }
        }
    }

    /**
     * Gson target for the params string; if the moduleNames key is absent, the field stays null.
     */
    class RegisterModulesRequest(
        @SerializedName("moduleNames")
        val moduleNames: List<String>? = null
    )

    /**
     * JS looks this module up by this name, not by the class name.
     */
    override fun getName(): String {
        return NAME
    }
}
