/*
 * Gathers app, locale and device values from global config, login, language settings and the
 * platform build, then packs them into one ApplicationData through its builder for the React
 * Native bridge. Each call reads every source again, and nothing is cached here.
 */
package app.info3

import android.app.Application
import android.os.Build
import appstate.AppContextHolder
import com.dalveren.android.base.common.Secret
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.LoginUtils
import com.dalveren.foody.driver.setting.LanguageManager
import com.dalveren.react.sdk.bridge.modules.app.application.ApplicationData

/**
 * 构造 RN SDK 需要的业务相关的公共信息, RN 桥接需要这些信息的参与
 */
class AppDataFactory {
    companion object {
        @JvmStatic
        fun buildApplicationData(): ApplicationData {
            val builder = ApplicationData.Builder()
            val appID = GlobalConfig.platformId.toInt()
            val appAppVer = LoginUtils.getVersionName()
            // AppContextHolder.context must be an Application, or the cast throws; a null device
            // ID becomes an empty string before it reaches the builder.
            val appDeviceID = Secret.getDeviceIdWithCache(AppContextHolder.context as Application) ?: ""
            val appEnv = GlobalConfig.urlEnv
            val appCountry = GlobalConfig.country
            val appLanguage = LanguageManager.getLanguageCode()
            // The OS version is the numeric API level, such as "33", not the release name.
            val appOsVer = Build.VERSION.SDK_INT.toString()
            val appBrand = Build.MANUFACTURER
            val appModel = Build.MODEL
            // This makes the same cached device ID call as appDeviceID, so both fields carry the
            // same value.
            val appDeviceFingerprint = Secret.getDeviceIdWithCache(AppContextHolder.context as Application) ?: ""

            return builder
                    .appType(appID)
                    .appVersion(appAppVer)
                    .appDeviceID(appDeviceID)
                    .appEnvironment(appEnv)
                    .appCountry(appCountry)
                    .appLanguage(appLanguage)
                    .appOSVersion(appOsVer)
                    .brand(appBrand)
                    .model(appModel)
                    .appDeviceFingerprint(appDeviceFingerprint)
                    .build()
        }
    }
}
