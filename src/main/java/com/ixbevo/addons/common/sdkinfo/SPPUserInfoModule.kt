/*
 * Gives React Native JavaScript, under the name SPPUserInfo, an async getAccountInfo call that
 * resolves with the current user id wrapped in an account info response. The string params are
 * only logged. A single SppAccountInfoProvider, created with the module, supplies the id through a
 * callback, and the promise is resolved from inside that callback.
 */
package com.ixbevo.addons.common.sdkinfo

import app.account.AccountInfo
import app.account.SPPAccountInfoResponse as AccountInfoResponse
import app.log5.SppLog
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.ixbevo.addons.common.sdkinfo.provider.SppAccountInfoProvider

@ReactModule(name = SPPUserInfoModule.NAME)
internal class SPPUserInfoModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val TAG = "SPPUserInfoModule"
        const val NAME = "SPPUserInfo"
    }

    override fun getName(): String = NAME

    val provider = SppAccountInfoProvider()

    @ReactMethod
    fun getAccountInfo(params: String, promise: Promise) {
        SppLog.debug(TAG, "[getAccountInfo] params: $params")
        val promiseResolver = PromiseResolver<AccountInfoResponse>(promise)
        try {
            // On success the response carries code 0, an empty message and an AccountInfo built
            // with only the user id from the callback.
            provider.getUserId {
                promiseResolver.resolve(
                    AccountInfoResponse(
                        0,
                        "",
                        AccountInfo.Builder().userId(it).build()
                    )
                )
            }
        } catch (e: Exception) {
            // An exception thrown while calling getUserId resolves the promise with code 1, the
            // exception message and no account info, instead of rejecting it.
            promiseResolver.resolve(AccountInfoResponse(1, e.message, null))
        }
    }
}
