/*
 * Parses toast parameters from JavaScript and shows the message through ToastUtil with the
 * application context. The strings "success" and "failure" map to icon types. The promise always
 * resolves with 1, even when parsing fails or there is no message, so JavaScript gets no error
 * signal from it.
 */
package com.dalveren.foody.driver.react.module

import appstate.AppContextHolder
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.annotations.SerializedName
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.logging2.LogManager

@XReactModule("GAToast")
class ToastModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        private const val KEY_ICON_TYPE_SUCCESS = "success"
        private const val KEY_ICON_TYPE_ERROR = "failure"
    }

    @ReactMethod
    fun showToast(toastParams: String?, promise: Promise) {
        val toastData = Gsons.gson.safelyFromJsonType<ToastData>(toastParams)
        if (toastData == null) {
            LogManager.logInfo(msgProvider = { "parse toastData failed. $toastParams" }, tag = "GAToast")
            promise.resolve(1)
            return
        }

        // Any other iconType, or a missing one, gives a null icon: for example, "warning" becomes
        // null.
        val iconType = when (toastData.iconType) {
            KEY_ICON_TYPE_SUCCESS -> ToastUtil.ToastIconType.SUCCESS
            KEY_ICON_TYPE_ERROR -> ToastUtil.ToastIconType.ERROR
            else -> null
        }

        // A null message shows nothing, but the promise still resolves below.
        toastData.message?.let {
            ToastUtil.showToast(
                AppContextHolder.context,
                it,
                0,
                iconType
            )
        }
        promise.resolve(1)
    }

    data class ToastData(
        @SerializedName("message") val message: String? = null,
        @SerializedName("iconType") val iconType: String? = null
    )
}
