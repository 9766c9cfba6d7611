package com.dalveren.react.sdk.bridge.modules.app.notify

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * "GANotify": JS tells the app that something happened on its side (e.g. PAGE_DID_MOUNT with the page's tag).
 */
class NotifyModule(reactContext: ReactApplicationContext, private val provider: NotifyModuleProvider) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "GANotify"

    @ReactMethod
    fun notify(name: String, data: String?) {
        provider.notify(name, data)
    }
}
