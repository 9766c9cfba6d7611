/*
 * Lets JavaScript change the status bar style of the activity hosting a given reactTag, and
 * exposes the status bar height as a module constant. The activity is found through
 * currentActivity and checked against IReactHost before the style call reaches the
 * IStatusBarModuleProvider. Every outcome resolves the promise with a DataResponse, either success
 * or error code 1, so this module never rejects.
 */
package com.dalveren.react.sdk.bridge.modules.app.statusbar

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.DataResponse

@ReactModule(name = StatusBarModule.NAME)
class StatusBarModule(context: ReactApplicationContext, private val module: IStatusBarModuleProvider) :
    ReactContextBaseJavaModule(context) {
    companion object {
        const val NAME = "GAStatusBar"
    }

    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    fun configureStatusBarStyle(reactTag: Int, style: Int, promise: Promise) {
        val activity = currentActivity
        // Only the current activity may change its status bar, and only if it hosts the view with
        // this reactTag. Any other call resolves at once with an error response.
        if (activity !is IReactHost || activity.reactTag != reactTag) {
            PromiseResolver<DataResponse<Any>>(promise).resolve(
                DataResponse.error(1, "No host activity for reactTag $reactTag")
            )
            return
        }

        val resolver = PromiseResolver<DataResponse<Any>>(promise)
        try {
            module.configureStatusBarStyle(activity, style)
            // With StatusBarModuleProvider the style change is only posted to the decor view here,
            // so success can resolve before the new style is drawn.
            resolver.resolve(DataResponse.success())
        } catch (e: Exception) {
            // Any exception from the provider becomes an error response with code 1 instead of a
            // promise rejection.
            resolver.resolve(DataResponse.error(1, e.localizedMessage))
        }
    }

    /**
     * statusBarHeight is read from the provider when the constants are built and is handed to
     * JavaScript as a fixed value.
     */
    override fun getConstants(): MutableMap<String, Int> {
        return mutableMapOf<String, Int>().also {
            it["statusBarHeight"] = module.statusBarHeight
        }
    }
}
