/*
 * Exposes login actions to React Native JavaScript as GALogin. showLoginScreen decodes a JSON
 * string into a LoginRequest and passes it, with the current activity, to the ShareBridgeHelper
 * that initHelper builds from the injected OverlayHandler, and logout releases that helper. Both
 * act only when isMatchingReactTag accepts rootTag.
 */
package com.dalveren.addon.authentication.bridge.react

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModule
import app.bridge.JsonBridge
import app.login.LoginRequest
import app.overlay.OverlayHandler
import app.sharing.bridge.ShareBridgeHelper

@ReactModule(name = RNLoginModule.NAME)
class RNLoginModule(
        reactContext: ReactApplicationContext,
        private val provider: OverlayHandler
) : ReactBaseModule<ShareBridgeHelper>(reactContext) {

    companion object {
        const val NAME: String = "GALogin"
    }

    @ReactMethod
    fun showLoginScreen(rootTag: Int, method: String?, promise: Promise ) {
        try {
            val requestData: LoginRequest? = JsonBridge.JsonCodec.fromJson(method, LoginRequest::class.java)
            // A null decode result skips the helper call, but the promise still resolves.
            requestData?.also {
                if (isMatchingReactTag(rootTag)) {
                    // With no current activity the !! throws, and the catch rejects the promise.
                    helper?.shareContent(currentActivity!!, requestData)
                }
            }
            promise.resolve(null)
        } catch (e: Exception) { promise.reject(e) }
    }

    @ReactMethod
    fun logout(rootTag: Int, method: String?, promise: Promise ) {
        try {
            if (isMatchingReactTag(rootTag)) {
                // When helper is null, the safe call makes logout a no-op that still resolves.
                helper?.release()
            }
            promise.resolve(null)
        } catch (e: Exception) { promise.reject(e) }
    }

    override fun getName(): String = NAME

    override fun initHelper(host: IReactHost?): ShareBridgeHelper {
        return ShareBridgeHelper(provider)
    }
}
