/*
 * Forwards JS log calls to LogManager at five levels: debug, error, info, verbose and warning.
 * Each method passes tag and msg through unchanged and then resolves its promise with 0, so the JS
 * caller can await the call. JS reaches this module under the name "GALogger".
 */
package com.dalveren.android.react.impl.module

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.module.BaseReactModule
import app.logging2.LogManager

class LogModule(
    reactContext: ReactApplicationContext
) : BaseReactModule(reactContext) {

    @ReactMethod
    fun logD(tag: String, msg: String, promise: Promise) {
        LogManager.logDebug(tag) { msg }
        // The resolved value is a fixed 0 and carries no status. Every method here resolves once
        // the message has been handed to LogManager.
        promise.resolve(0)
    }

    @ReactMethod
    fun logE(tag: String, msg: String, promise: Promise) {
        LogManager.logError(tag) { msg }
        promise.resolve(0)
    }

    @ReactMethod
    fun logI(tag: String, msg: String, promise: Promise) {
        LogManager.logInfo(tag) { msg }
        promise.resolve(0)
    }

    @ReactMethod
    fun logV(tag: String, msg: String, promise: Promise) {
        LogManager.logVerbose(tag) { msg }
        promise.resolve(0)
    }

    @ReactMethod
    fun logW(tag: String, msg: String, promise: Promise) {
        LogManager.logWarning(tag) { msg }
        promise.resolve(0)
    }

    override fun getName(): String {
        // JS must use "GALogger" to reach this module, not the class name.
        return "GALogger"
    }
}
