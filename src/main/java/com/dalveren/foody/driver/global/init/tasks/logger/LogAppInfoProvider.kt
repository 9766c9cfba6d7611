/*
 * Supplies app and user details to the logging library through AppInfoProvider. The channel and
 * locale values are fixed strings. The version code and version name come from PackageManager for
 * the app's own package. The user id comes from LoginRepository, and the device id comes from
 * Secret. The two version lookups return an empty string on NameNotFoundException. The device id
 * falls back to the literal "deviceId" when Secret returns null.
 */
package com.dalveren.foody.driver.global.init.tasks.logger

import android.app.Application
import android.content.pm.PackageManager
import appstate.AppContextHolder
import com.dalveren.android.base.common.Secret
import com.dalveren.foody.driver.login.business.LoginRepository
import core.AppInfoProvider
import app.logging2.LogManager

class LogAppInfoProvider : AppInfoProvider {
    override fun getChannel(): String {
        return "Foody Driver"
    }

    override fun getBuildVersion(): String {
        return try {
            AppContextHolder.context.packageManager.getPackageInfo(
                AppContextHolder.context.packageName, 0
            ).versionCode.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            LogManager.logDebug(TAG) { e.message.toString() }
            ""
        }
    }

    override fun getLocale(): String {
        return "1"
    }

    override fun getAppVersion(): String {
        return try {
            AppContextHolder.context.packageManager.getPackageInfo(
                AppContextHolder.context.packageName, 0
            ).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            LogManager.logDebug(TAG) { e.message.toString() }
            ""
        }
    }

    override fun getUnionId(): String {
        // The id is logged at debug level each time it is requested, and then returned unchanged.
        return LoginRepository.instance.driverInfo.userIdAsString.also {
            LogManager.logDebug(TAG) { "getUnionId:$it" }
        }
    }

    override fun getDeviceId(): String {
        val context = AppContextHolder.context.applicationContext
        // If the application context is not an Application, the safe cast passes null to
        // getDeviceIdWithCache.
        return (Secret.instance.getDeviceIdWithCache((context as? Application))
            ?: "deviceId").also {
            LogManager.logDebug(TAG) { "getDeviceId:$it" }
        }
    }

    companion object {
        private const val TAG = "Log.AppInfoProvider"
    }

}
