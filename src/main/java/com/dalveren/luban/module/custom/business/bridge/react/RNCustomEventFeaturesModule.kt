/*
 * Exposes a React Native method that turns a JSON custom-event description into a metric event,
 * sends it, and answers the JS caller through a promise. The public postCustomEvent parses the
 * JSON and catches failures. The private overload checks the model, fills an event from the
 * CustomModuleApi service, and ends every path by resolving with an ApiResult success or failure.
 */
package com.dalveren.luban.module.custom.business.bridge.react

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import custommodel.CustomEventModel
import app.json2.JsonHelper2
import app.bridge3.ApiResult
import app.bridge3.PromiseResolver2

@ReactModule(name = RNCustomEventFeaturesModule.NAME)
class RNCustomEventFeaturesModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        // JS looks the module up by this name, which is the same constant given to @ReactModule.
        return NAME
    }

    @ReactMethod
    fun postCustomEvent(json: String, promise: Promise) {
        val promiseResolver = PromiseResolver2<ApiResult<CustomEventModel>>(promise)
        try {
            postCustomEvent(JsonHelper2.fromJson(json, CustomEventModel::class.java), promiseResolver)
        } catch (e: Exception) {
            promiseResolver.resolve(ApiResult.failure(e.message ?: ""))
        }
    }

    private fun postCustomEvent(
        customInfo: CustomEventModel?,
        promiseResolver: PromiseResolver2<ApiResult<CustomEventModel>>
    ) {
        LLog.info(TAG, "receive RnCustomInfo $customInfo")
        customInfo?.eventType?.let {
            val event = SpearServiceLoader.getService(CustomModuleApi::class.java)
                ?.newEvent(it)
            // Dimensions and values are copied onto the event only when non-empty.
            customInfo.dimensions?.run {
                if (this.isNotEmpty()) {
                    event?.setDimensions(this)
                }
            }
            customInfo.values?.run {
                if (this.isNotEmpty()) {
                    event?.setValues(this)
                }
            }
            // An event type with both dimensions and values null or empty fails here, and the
            // event is dropped unsent.
            if (customInfo.dimensions.isNullOrEmpty() && customInfo.values.isNullOrEmpty()) {
                promiseResolver.resolve(ApiResult.failure("postCustomEvent failed because data is null msg is:${customInfo.msg}"))
                return
            }
            event?.send()

            promiseResolver.resolve(ApiResult.success<CustomEventModel>(customInfo))
        } ?: run {
            promiseResolver.resolve(ApiResult.failure("postCustomEvent failed because event type is null msg is:${customInfo?.msg}"))
        }
    }

    companion object {
        private const val TAG = "LuBanCustomProvider"
        const val NAME = "CustomEventFeatures"
    }
}
