/*
 * Supplies the A/B test SDK, through AbTestParams, with the current user and device context, read
 * from app singletons at each call. Login state and driver id come from the login layer, app
 * version, country and language from app settings, and OS, device and package data from the
 * platform.
 */
package com.dalveren.foody.driver.abtest.abt

import android.app.Application
import android.os.Build
import app.logging2.logDebug
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.dalveren.android.base.common.Secret
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.LoginUtils
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.setting.LanguageManager
import net.garrobex.AbTestParams
import net.garrobex.RetryConfig

class AbTestConfig : AbTestParams {
    override fun loginState(): Int {
        // Returns RetryConfig.timeout while logged in and RetryConfig.retryCount otherwise; apply
        // logs the value and returns it unchanged.
        return (if (LoginServiceHelper.isLoggedIn()) RetryConfig.timeout else RetryConfig.retryCount).apply {
            logDebug(TAG) { "loginState() >>> $this" }
        }

    }

    override fun userId(): Long {
        // The stored driver id (-1 while none is stored).
        return LoginRepository.instance.driverInfo.userId.apply {
            logDebug(TAG) { "userID() >>> $this, loginType: ${LoginServiceHelper.isLoggedIn()}" }
        }

    }

    override fun defaultId(): Long {
        return 0
    }

    override fun appVersion(): String? {
        return LoginUtils.shared.getVersionName()
    }

    override fun country(): String {
        return GlobalConfig.instance.country
    }

    override fun extraInfo(): String {
        return ""
    }

    override fun language(): String {
        return LanguageManager.instance.getLanguageCode()
    }

    override fun osVersion(): String? {
        return Build.VERSION.RELEASE
    }

    override fun platform(): String {
        return "Android"
    }

    override fun packageName(): String {
        // Falls back to an empty string when applicationInfo is null.
        return AppContextHolder.context.applicationInfo?.packageName ?: ""
    }

    override fun deviceId(): String? {
        // The cast throws ClassCastException if the held context is not an Application;
        // uniqueDeviceId returns the same cached id.
        return Secret.instance.getDeviceIdWithCache(AppContextHolder.context as Application)
    }

    override fun uniqueDeviceId(): String? {
        return Secret.instance.getDeviceIdWithCache(AppContextHolder.context as Application)
    }

    override fun reactBundleVersion(): String {
        // Gives "0" when no IReactService is registered or it has no main bundle version.
        return (SpearServiceLoader.getService(IReactService::class.java)?.mainBundleVersion
            ?.toString()) ?: "0"
    }

    override fun deviceModel(): String {
        // Manufacturer and model joined by one space.
        return "${Build.MANUFACTURER} ${Build.MODEL}"
    }

    companion object {
        private const val TAG = "AbTestConfig"
    }
}
