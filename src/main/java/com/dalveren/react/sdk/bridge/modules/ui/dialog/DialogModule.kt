package com.dalveren.react.sdk.bridge.modules.ui.dialog

import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModule
import com.dalveren.react.sdk.bridge.protocol.PopupData
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.google.gson.Gson

/**
 * "GAPopup": shows a dialog on the page with the given reactTag through the page's DialogHelper.
 */
abstract class DialogModule(reactContext: ReactApplicationContext) : ReactBaseModule<DialogHelper>(reactContext) {

    override fun getName(): String = "GAPopup"

    @ReactMethod
    open fun showPopup(reactTag: Int, popup: String?, promise: Promise?) {
        val data = runCatching { Gson().fromJson(popup, PopupData::class.java) }.getOrNull()
        UiThreadUtil.runOnUiThread {
            val activity = currentActivity
            if (activity != null && isMatchingReactTag(reactTag)) {
                helper?.showDialog(activity, reactApplicationContext, reactTag, data, promise?.let { PromiseResolver(it) })
            }
        }
    }
}
