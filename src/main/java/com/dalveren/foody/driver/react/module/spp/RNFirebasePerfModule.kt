/*
 * A React Native module, registered under the JavaScript name "GAFirebasePerf", that exposes four
 * promise-based methods for traces, metrics and attributes. Every method ignores its params
 * string. Each one settles its promise through PromiseResolver with a BridgeResults error result
 * carrying the message "No implement", so JavaScript callers always receive that result.
 */
package com.dalveren.foody.driver.react.module.spp

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import result.BridgeResults

class RNFirebasePerfModule (reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return MODULE_NAME
    }

    companion object{
        /**
         * getName returns this value, and JavaScript code uses it to find the module in the native
         * modules registry.
         */
        const val MODULE_NAME = "GAFirebasePerf"
    }

    @ReactMethod
    fun startTrace(params: String, promise: Promise) {
        PromiseResolver<Any?>(promise).resolve(
                BridgeResults.error("No implement")
        )
    }

    @ReactMethod
    fun stopTrace(params: String, promise: Promise) {
        PromiseResolver<Any?>(promise).resolve(
            BridgeResults.error("No implement")
        )
    }

    @ReactMethod
    fun putMetric(params: String, promise: Promise) {
        PromiseResolver<Any?>(promise).resolve(
            BridgeResults.error("No implement")
        )
    }

    @ReactMethod
    fun putAttribute(params: String, promise: Promise) {
        PromiseResolver<Any?>(promise).resolve(
            BridgeResults.error("No implement")
        )
    }
}
