/*
 * Startup task that, only when the HTTP DNS gate passes, initializes HttpDnsManager with a
 * settings object and then asks it to refresh its DNS config on login, when the app goes to the
 * background, and when the network switches to Wi-Fi or mobile. Login and background refreshes are
 * not forced, while network switches force one. The network listener needs READ_PHONE_STATE, so it
 * is added either at the end of run or later from onRequestPermissionsResult, and a flag keeps it
 * from being added twice.
 */
package com.dalveren.foody.driver.global.init.tasks.network

import android.Manifest
import android.content.pm.PackageManager
import appstate.ActivityTracker
import appstate.AppContextHolder
import app.config.holder.ConfigHolder
import app.locale.RolloutChecker
import app.login.callback.BaseCallback
import app.logging2.LogManager
import app.pop.config.PopSettings
import com.dalveren.android.httpdns.HttpDnsManager
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.apm.netquality.NetQualityManager
import com.dalveren.apm.netquality.status.NetStatusListener
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.security.SecuritySDK
import permission.PermissionUtils
import app.startup.graph.BaseTask
import sp.BooleanSpDelegate

object HttpDNSTask : BaseTask() {

    /**
     * Read from app config on first access and then cached, so later config changes do not alter
     * the rollout decision.
     */
    private val mHttpDnsSampling: Int by fastLazy {
        ConfigHolder.appConfigManager.config.httpDNSGrayscale
    }

    private const val TAG = "HttpDNSTask"
    private const val SP_KEY = "HTTPDNS_ENABLE"
    /**
     * Persisted flag in the "CRONET_TEST_CONFIG" preferences under SP_KEY, defaulting to false; it
     * only takes effect in debug builds.
     */
    private val isDebugEnabled by BooleanSpDelegate(
        "CRONET_TEST_CONFIG",
        SP_KEY,
        false
    )

    override fun run() {
        // Leaving here means nothing is initialized and no observers or listeners are added.
        if (!shouldUseHttpDns()) return
        HttpDnsManager.init(HttpDnsConfig())
        LoginRepository.addObserver(object : BaseCallback {
            override fun prepare() {}

            override fun release() {
                LogManager.logDebug(TAG) { "onLogin() >> refresh config [force = false]" }
                // After login the driver info is available, so the config is refreshed without
                // forcing it.
                HttpDnsManager.refreshDnsConfig(false)
            }
        }, true)

        ActivityTracker.addListener(object : ActivityTracker.ForegroundListener {
            override fun onForeground() {}

            override fun onBackground() {
                LogManager.logDebug(TAG) { "onBackground() >> refresh config [force = false]" }
                HttpDnsManager.refreshDnsConfig(false)
            }
        })

        // 尝试注册网络状态监听
        if (PermissionUtils.hasPermission(
                AppContextHolder.getContext(),
                Manifest.permission.READ_PHONE_STATE
            )
        ) {
            tryRegisterNetStatesChangedListener()
        }
    }

    /**
     * 处理权限授权结果
     */
    fun onRequestPermissionsResult(
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // If READ_PHONE_STATE is not among the results, indexOf gives -1 and getOrNull(-1) gives
        // null, so nothing is registered.
        val grantResult = grantResults.getOrNull(permissions.indexOf(Manifest.permission.READ_PHONE_STATE))
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            // 权限已被授予
            LogManager.logDebug(TAG) { "[netStatus] trigger by permissions auth" }
            tryRegisterNetStatesChangedListener()
        }
    }

    /**
     * Set once the network listener is added, so repeated permission results cannot add a second
     * listener.
     */
    private var netListenerRegistered = false

    private fun tryRegisterNetStatesChangedListener() {
        // The gate is checked again because this can be reached from onRequestPermissionsResult
        // without run having passed it.
        if (!shouldUseHttpDns()) return

        if (!netListenerRegistered) {
            NetQualityManager.status.register(object : NetStatusListener {
                override fun onWifi() {
                    LogManager.logDebug(TAG) { "onWifi() >> refresh config [force = true]" }
                    HttpDnsManager.refreshDnsConfig(true)
                }

                override fun onMobile() {
                    LogManager.logDebug(TAG) { "onMobile() >> refresh config [force = true]" }
                    HttpDnsManager.refreshDnsConfig(true)
                }

                override fun onDisconnect() {}
            })
            netListenerRegistered = true
        }
    }

    /**
     * Settings handed to HttpDnsManager.init; each getter reads global state at the moment it is
     * called, not when the object is built.
     */
    private class HttpDnsConfig : PopSettings {
        override fun isAllowed(): Boolean {
            return GlobalConfig.normalizedEnv == "live"
        }

        override fun getName(): String {
            // A null device fingerprint becomes an empty name.
            return SecuritySDK.getDeviceFingerPrint() ?: ""
        }

        override fun getTags(): List<String> {
            return GlobalConfig.hosts
        }

        override fun getPath(): String {
            return LoginRepository.getDriverInfo().driverId.toString()
        }

        override fun enable(): Boolean {
            return HttpDNSTask.shouldUseHttpDns()
        }
    }

    private fun shouldUseHttpDns(): Boolean {
        // && binds tighter than ||, so this means (debug build and flag on) or in rollout; a debug
        // build with the flag set skips the rollout check.
        return AppContextHolder.isDebugBuild() && isDebugEnabled ||
                RolloutChecker.isInRollout(
                    getHttpDnsSampling(),
                    LoginRepository.getDriverInfo().driverId
                )
    }

    fun getHttpDnsSampling(): Int {
        return mHttpDnsSampling
    }
}
