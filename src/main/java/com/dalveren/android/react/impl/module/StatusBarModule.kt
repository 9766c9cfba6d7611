/*
 * Gives React Native the status bar height as a constant and lets JS switch the status bar between
 * dark and light styles. The height comes from a cached px value read through IntSpDelegate, falls
 * back to StatusBarHelper, and is converted to dp. Style changes are allowed only when immersive
 * mode is supported and only for a current activity whose react tag matches the caller's. Every
 * outcome resolves the promise with a DataResponse.
 */
package com.dalveren.android.react.impl.module

import android.app.Activity
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.dalveren.android.foody.kit.ui.DisplayHelper
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.DataResponse
import app.logging2.logDebug
import app.logging2.logInfo
import sp.IntSpDelegate

class StatusBarModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    /**
     * Height in px; -1, the default, marks the cached value as missing.
     */
    private var statusBarHeightSp by IntSpDelegate(SP_NAME, KEY_STATUS_BAR_HEIGHT, -1)

    companion object {
        const val NAME = "GAStatusBar"
        // Style values that JS passes to configureStatusBarStyle.
        const val DARK = 0
        const val LIGHT = 1
        private const val SP_NAME = "react_sp_config"
        private const val KEY_STATUS_BAR_HEIGHT = "status_bar_height"
    }

    override fun getName(): String {
        return NAME
    }

    /**
     * The height is computed when React Native asks for module constants, and JS reads it as
     * statusBarHeight.
     */
    override fun getConstants(): MutableMap<String, Int> {
        val constants = mutableMapOf<String, Int>()
        constants["statusBarHeight"] = getStatusBarHeight()
        return constants
    }

    @ReactMethod
    fun configureStatusBarStyle(reactTag: Int, style: Int, promise: Promise) {
        val activity = currentActivity
        logDebug(NAME) {
            "configureStatusBarStyle(), tag: $reactTag, style: $style"
        }
        val resolver = PromiseResolver<Any>(promise)

        // Without immersive support the style cannot change, so it answers with error code 1
        // before looking at the activity.
        if (!StatusBarHelper.isSupportImmersive()) {
            resolver.resolve(DataResponse.error<Any>(1, "Not support immersive"))
            return
        }
        // Only the activity hosting the calling React view may be changed; a non-host activity or
        // a mismatched tag gets an error.
        if (activity is IReactHost && activity.reactTag == reactTag) {
            if (style == DARK) {
                setDarkTheme(activity)
                // Success is resolved right after the change is posted, before the UI thread has
                // applied it.
                resolver.resolve(DataResponse.success<Any>())
            } else if (style == LIGHT) {
                setLightTheme(activity)
                resolver.resolve(DataResponse.success<Any>())
            } else {
                val message = "style: $style not support"
                logInfo(NAME) { message }
                resolver.resolve(DataResponse.error<Any>(1, message))
            }
        } else {
            resolver.resolve(DataResponse.error<Any>(1, "current activity not match"))
        }
    }

    private fun getStatusBarHeight(): Int {
        var statusBarHeight = 0
        if (StatusBarHelper.isSupportImmersive()) {
            var statusBarPxHeight = statusBarHeightSp
            // A value of -1 means nothing is cached, so the height is read from StatusBarHelper.
            if (statusBarPxHeight == -1) {
                logDebug(NAME) {
                    "Status bar height cache is invalid!"
                }
                val pxValue = StatusBarHelper.getStatusBarHeight()
                statusBarPxHeight = pxValue
            }
            logStatusBarHeight(statusBarPxHeight)
            statusBarHeight = DisplayHelper.pxToDp(statusBarPxHeight)
        } else {
            // Without immersive support the height reported to JS is 0.
            logStatusBarHeight(0)
        }
        return statusBarHeight
    }

    private fun logStatusBarHeight(pxHeight: Int) {
        logDebug(NAME) {
            "Status bar height read by RN is $pxHeight by ${reactApplicationContext.currentActivity?.javaClass?.name} at ${System.currentTimeMillis()}"
        }
    }

    private fun setDarkTheme(activity: Activity) {
        // Window appearance changes are posted to the UI thread because bridge methods run on a
        // different thread.
        UiThreadUtil.runOnUiThread {
            StatusBarHelper.setDarkMode(activity)
        }
    }

    private fun setLightTheme(activity: Activity) {
        UiThreadUtil.runOnUiThread {
            StatusBarHelper.setLightMode(activity)
        }
    }
}
