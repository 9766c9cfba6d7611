/*
 * Exposes screenshot detection to JavaScript under the bridge name GAScreenshotDetector. Both
 * methods pass the view's reactTag and the raw param string unchanged to the injected
 * IScreenshotDetectionProvider, along with the promise wrapped in PromiseResolver. This module
 * does no validation or parsing of its own, so the provider decides how to read param and when to
 * settle the promise.
 */
package com.dalveren.react.sdk.bridge.modules.app.screenshot

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver

@ReactModule(name = ScreenshotDetectionModule.NAME)
class ScreenshotDetectionModule(
    reactContext: ReactApplicationContext,
    val implementation: IScreenshotDetectionProvider
) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    fun registerDetection(reactTag: Int, param: String, promise: Promise) {
        implementation.registerDetection(reactTag, param, PromiseResolver(promise))
    }

    @ReactMethod
    fun unregisterDetection(reactTag: Int, param: String, promise: Promise) {
        // Unregistering takes the same reactTag and param shape as registering.
        implementation.unregisterDetection(reactTag, param, PromiseResolver(promise))
    }

    companion object {
        const val NAME = "GAScreenshotDetector"
    }
}
