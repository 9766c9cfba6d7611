package com.dalveren.foody.driver.react.module

import android.content.Intent
import app.dto.ImagePickerConfig
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.react.module.helper.MediaModuleHelper
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod

/**
 * Exposed to JavaScript as "GAImagePicker": opens the camera or picker screens for the current page and
 * answers with what was taken (MediaModuleHelper).
 */
@XReactModule("GAImagePicker")
class GAImagePicker(reactContext: ReactApplicationContext) :
    ReactBaseActivityResultModule<MediaModuleHelper>(reactContext) {

    private var moduleName = "GAImagePicker"

    override fun getName(): String = moduleName

    override fun setName(name: String) {
        moduleName = name
    }

    override fun initHelper(host: IReactHost): MediaModuleHelper = MediaModuleHelper(host.context)

    /** request: the JSON of ImagePickerConfig; answers with the picked images. */
    @ReactMethod
    fun launchImagePicker(request: String?, promise: Promise) {
        val config = runCatching { Gsons.getDefault().fromJson(request, ImagePickerConfig::class.java) }.getOrNull()
            ?: ImagePickerConfig()
        helper?.launchImagePicker(config, promise)
    }

    /** type: which camera screen (profile, selfie, ID...); answers with the uploaded file's name. */
    @ReactMethod
    fun launch(type: Int, promise: Promise) {
        helper?.launch(type, promise)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        helper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {
    }
}
