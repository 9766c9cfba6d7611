/*
 * Exposes SDK details to React Native JavaScript under the module name SPPSDKInfo, both as
 * constants that React Native reads when it sets up the module and through an async getSDKInfo
 * call settled by a promise. Both paths fetch the intercept host names from ShopeePayBaseSDK, fall
 * back to an empty list if that lookup throws, and format the SDK version with VersionUtils. The
 * module keeps no state of its own, so getSDKInfo reads the values again on each call.
 */
package com.ixbevo.addons.common.sdkinfo

import app.account.InterceptDomainConfig
import app.log5.SppLog
import app.log5.VersionUtils
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.ixbevo.basesdk.ShopeePayBaseSDK

@ReactModule(name = RNSppSdkInfoNativeModule.NAME)
internal class RNSppSdkInfoNativeModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val TAG = "RNSppSdkInfoNativeModule"
        const val NAME = "SPPSDKInfo"
    }

    override fun getName(): String = NAME

    override fun getConstants(): MutableMap<String, Any> {

        // Any Throwable, not only Exception, is caught and logged, so a failed host lookup still
        // lets the constants map be built with an empty list.
        val interceptHosts = try {
            ShopeePayBaseSDK.getNames()
        } catch (ex: Throwable) {
            SppLog.errorWithThrowable(TAG, "get intercept hosts error. ", ex)
            emptyList()
        }

        SppLog.debug(TAG, "interceptorHosts inject constants ---> $interceptHosts")

        // JavaScript reads these as interceptDomainList and version, with the version formatted
        // the same way getSDKInfo formats it.
        return mutableMapOf(
            "interceptDomainList" to interceptHosts,
            "version" to VersionUtils.formatVersion(ShopeePayBaseSDK.getVersion())
        )
    }

    @ReactMethod
    fun getSDKInfo(promise: Promise) {

        val interceptHosts = try {
            ShopeePayBaseSDK.getNames()
        } catch (ex: Throwable) {
            SppLog.errorWithThrowable(TAG, "get intercept hosts error. ", ex)
            emptyList()
        }

        val version = VersionUtils.formatVersion(ShopeePayBaseSDK.getVersion())

        val result = InterceptDomainConfig(interceptHosts.toMutableList(), version)

        SppLog.debug(TAG, "[getSDKInfo]  result -> $result")

        // PromiseResolver settles the JavaScript promise with the config, so a failed host lookup
        // arrives as an empty host list rather than as an error.
        PromiseResolver<InterceptDomainConfig>(promise).resolve(result)
    }

}
