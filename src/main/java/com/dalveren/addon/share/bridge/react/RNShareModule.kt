/*
 * Exposes sharing to React Native as GAShare, delegating to a SharingModule built around the
 * injected SharingService. Both bridge methods switch to the UI thread and parse their JSON
 * params. They then hand the current activity, data and a PromiseResolver to the helper. When the
 * activity is missing, the tag does not match or parsing fails, they resolve the promise with a
 * status-0 JSON object instead.
 */
package com.dalveren.addon.share.bridge.react

import app.sharing.SharingDataMessage
import app.sharing.ShowSharingPanelMessage
import app.sharing.module.SharingModule
import app.share.SharingService
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseLifecycleModule
import app.base.BaseResult
import com.google.gson.JsonObject

@ReactModule(name = RNShareModule.MODULE_NAME)
class RNShareModule(
    private val reactContext: ReactApplicationContext,
    private val provider: SharingService
) : ReactBaseLifecycleModule<SharingModule?>(reactContext) {
    companion object {
        const val MODULE_NAME = "GAShare"
    }

    /**
     * Resolves rather than rejects, with the string {"status":0}, so JavaScript receives a normal
     * result that carries status 0.
     */
    private fun rejectPromise(promise: Promise) {
        val json = JsonObject()
        json.addProperty("status", 0)
        promise.resolve(json.toString())
    }

    override fun initHelper(host: IReactHost?): SharingModule {
        return SharingModule(provider)
    }

    override fun getName(): String {
        return MODULE_NAME
    }

    @ReactMethod
    fun shareData(reactTag: Int, params: String?, promise: Promise) {
        // The activity and tag are read after the switch to the UI thread, not at call time.
        UiThreadUtil.runOnUiThread {
            var data: SharingDataMessage? = null
            // Parse exceptions are swallowed and leave data null, which the check below treats
            // like a missing activity or a mismatched tag.
            try {
                data = BaseResult.fromJson(
                    params,
                    SharingDataMessage::class.java
                )
            } catch (ignored: Exception) {
            }
            if (currentActivity == null || !isMatchingReactTag(reactTag) || data == null) {
                rejectPromise(promise)
                return@runOnUiThread
            }
            if (helper != null) {
                helper!!.shareData(
                    currentActivity!!, data, PromiseResolver<Any?>(
                        promise
                    )
                )
            }
        }
    }

    @ReactMethod
    fun showSharingPanel(reactTag: Int, params: String?, promise: Promise) {
        // Same flow as shareData, with the panel message type and the helper's showSharingPanel
        // call.
        UiThreadUtil.runOnUiThread {
            var data: ShowSharingPanelMessage? = null
            try {
                data = BaseResult.fromJson(
                    params,
                    ShowSharingPanelMessage::class.java
                )
            } catch (ignored: Exception) {
            }
            if (currentActivity == null || !isMatchingReactTag(reactTag) || data == null) {
                rejectPromise(promise)
                return@runOnUiThread
            }
            if (helper != null) {
                helper!!.showSharingPanel(
                    currentActivity!!, data, PromiseResolver<Any?>(
                        promise
                    )
                )
            }
        }
    }

}
