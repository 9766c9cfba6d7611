/*
 * Sets up the APM SDK in two steps that follow the Application lifecycle. attachBaseContext builds
 * the config and attaches it, and onApplicationCreate then forwards the create event.
 */
package com.dalveren.foody.driver.luban

import android.app.Application
import android.content.Context
import appstate.AppContextHolder
import com.dalveren.luban.LuBanMulSDK
import app.config.holder.ConfigHolder

object LubanApmsManager {


    fun attachBaseContext(base: Context?, application: Application) {
        // With no base context, nothing is configured and the SDK is never attached.
        if (base == null) {
            return
        }
        val builder = LuBanMulSDK.Config.Builder()
        // Tracker init is off and the connection check always reports live; the CCMS and toggle
        // suppliers fall back to defaults when the global config field is null.
        builder.debug(AppContextHolder.getDebugMode())
            .isInitTracker(false)
            .appId(34)
            .connectionLive { true }
            .ccms(
                { ConfigHolder.appConfigManager.getAppGlobalConfig().lubanApmsCcms ?: ConfigCcms.getDefaultConfig() },
                { ConfigHolder.appConfigManager.getAppGlobalConfig().lubanApmsToggle ?: ConfigFeatureToggle.getDefaultConfig()})
            .appInfo(LubanApmsInfoProvider(application))
        LuBanMulSDK.onApplicationAttachBaseContext(application, base, builder.build(base))
    }

    fun onApplicationCreate(application: Application) {
        LuBanMulSDK.onApplicationCreate(application)
    }
}
