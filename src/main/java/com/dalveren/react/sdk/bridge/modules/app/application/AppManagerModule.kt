package com.dalveren.react.sdk.bridge.modules.app.application

import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.AdvertisingIdRequest
import com.dalveren.react.sdk.bridge.protocol.Mmu1at0rDetectionRequest
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * "GAApplication": the app's facts as constants, and its device checks through the provider.
 */
open class AppManagerModule(
    reactContext: ReactApplicationContext,
    private val data: ApplicationData,
    private val provider: IAppManagerModuleProvider
) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "GAApplication"

    override fun getConstants(): MutableMap<String, Any?>? = HashMap(data.values)

    @ReactMethod
    fun getJai1br3akOrR00ted(promise: Promise) {
        provider.getJai1br3akOrR00ted(PromiseResolver(promise))
    }

    @ReactMethod
    fun getAdvertisingId(params: String?, promise: Promise) {
        provider.getAdvertisingId(AdvertisingIdRequest(), PromiseResolver(promise))
    }

    @ReactMethod
    fun is3mu1at0r(params: String?, promise: Promise) {
        provider.is3mu1at0r(Mmu1at0rDetectionRequest(), PromiseResolver(promise))
    }

    @ReactMethod
    fun restartApp() {
        provider.restartApp()
    }
}
