package com.dalveren.foody.driver.react.module

import app.info3.AppDataFactory
import app.info3.ReactBundleVersion
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.facebook.react.bridge.ReactApplicationContext
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.login.LoginUtils
import com.dalveren.foody.driver.react.provider.AppManagerModuleProvider
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.sdk.bridge.modules.app.application.AppManagerModule

@XReactModule("GAApplication")
class AppInfoManagerModule(
    reactContext: ReactApplicationContext
) : AppManagerModule(
    reactContext,
    AppDataFactory.buildApplicationData(),
    AppManagerModuleProvider()
) {
    fun setName(name: String) {
    }

    override fun getConstants(): MutableMap<String, Any?> {
        // A fresh map is used when super returns null, so the keys below can always be added.
        val map: MutableMap<String, Any?> = super.getConstants() ?: HashMap()
        map["isDebug"] = AppContextHolder.debugMode
        val bundleService = SpearServiceLoader.getService(IReactService::class.java)
        // Only "isDebug" is always set. These four keys appear only when IReactService resolves.
        if (bundleService != null) {
            map["bundleId"] = bundleService.mainBundleVersion
            map["appVersionCode"] = LoginUtils.tobLoginCode
            map["bundleInfo"] = bundleService.bundleInfo
            map["shopeePayBundleVersion"] = ReactBundleVersion.getBundleVersion()
        }
        return map
    }
}
