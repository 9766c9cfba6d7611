/*
 * Supplies app, device, region and environment details to AppInfoProvider2 callers. Every property
 * is computed on each read from global singletons and is not cached. Region and environment map
 * known lowercase strings to enums, falling back to ID and LIVE. deviceId fills both id fields of
 * appInfo.
 */
package com.dalveren.foody.driver.global.init.tasks.spp.modules

import android.app.Application
import app.info.ApplicationInfo
import app.logging2.LogManager
import app.services.SpearServiceLoader
import appstate.AppContextHolder as AppUtils
import com.dalveren.android.base.common.Secret
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.setting.LanguageManager
import com.ixbevo.basesdk.model.AppEnvironmentType
import com.ixbevo.basesdk.model.AppRegionType
import sdkapi.AppInfoProvider2

class SppAppInfoModule : AppInfoProvider2 {

    companion object {
        private const val TAG = "SppAppInfoModule"
    }

    /**
     * The cast runs at construction, so the holder's context must be the Application itself.
     */
    private val application = AppUtils.getContext() as Application

    /**
     * deviceId is read twice here, so each access fetches and logs the id twice.
     */
    override val appInfo: ApplicationInfo get() = ApplicationInfo(
        "6.99.2", deviceId, deviceId, AppUtils.isDebug()
    )

    /**
     * RN bundle 包版本号
     */
    override val appId: String get() {
        // Returns an empty string when either the service or the bundle version is missing.
        return SpearServiceLoader.getService(IReactService::class.java)
            ?.getBundleVersion("shopeepay")?.toString() ?: ""
    }

    /**
     * Returns the current language code.
     */
    override val version: String get() = LanguageManager.instance.getLanguageCode()

    /**
     * Any unlisted country, such as "sg", falls back to ID.
     */
    override val region: AppRegionType get() = when (GlobalConfig.instance.country) {
        "id" -> AppRegionType.ID
        "th" -> AppRegionType.TH
        "my" -> AppRegionType.MY
        "vn" -> AppRegionType.VN
        else -> AppRegionType.ID
    }

    /**
     * Any other environment string falls back to LIVE.
     */
    override val environment: AppEnvironmentType get() = when (GlobalConfig.instance.normalizedEnv) {
        "test" -> AppEnvironmentType.TEST
        "staging" -> AppEnvironmentType.STAGING
        "uat" -> AppEnvironmentType.UAT
        "live" -> AppEnvironmentType.LIVE
        else -> AppEnvironmentType.LIVE
    }

    private val deviceId: String
        get() {
            // A null id from the cache becomes an empty string.
            val value = Secret.instance.getDeviceIdWithCache(application) ?: ""
            LogManager.logWarning(TAG, msgProvider = { "deviceID: $value" })
            return value
        }

}
