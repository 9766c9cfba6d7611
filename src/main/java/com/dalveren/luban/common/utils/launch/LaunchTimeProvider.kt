/*
 * Records the uptime when launch setup begins and flags a launch window, then starts a session,
 * loads APM config and sets up page and breadcrumb tracking in one guarded pass. attachInfo sets
 * LAUNCH_UPTIME_MILLS, then posts a main-looper task that clears IS_LAUNCHING after
 * LAUNCHING_DURATION. registerForNetworkChanges starts connectivity monitoring separately.
 */
package com.dalveren.luban.common.utils.launch

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import androidx.annotation.Keep
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.common.utils.device.DeviceUtils
import com.dalveren.luban.common.utils.net.NetMgr
import session.SessionManager2
import app.config4.ApmConfigLoader
import app.dispatch2.AsyncHandler
import app.albedor.PageTrackingInitializer
import activitytrace.ActivityBreadcrumbTracker

@Keep
object LaunchTimeProvider {
    private const val TAG = "LaunchTimeProvider"

    private const val APPLICATION_ID = "com.dalveren.luban.common"

    @Keep
    var IS_LAUNCHING = true

    @Keep
    var LAUNCH_UPTIME_MILLS: Long = 0

    @Keep
    const val LAUNCHING_DURATION: Long = 10 * 1000

    /**
     * Resolves to "com.dalveren.luban.common.launchProvider".
     */
    @Keep
    const val EMPTY_APPLICATION_ID_PROVIDER_AUTHORITY: String = "$APPLICATION_ID.launchProvider"

    @Keep
    fun attachInfo(context: Context) {
        try {
            // A session failure is caught here, so the uptime is still recorded.
            try {
                SessionManager2.startNewSession()
            } catch (t: Throwable) {
                t.printStackTrace()
            }

            // Uptime excludes deep sleep, so compare against SystemClock.uptimeMillis, not
            // wall-clock time.
            LAUNCH_UPTIME_MILLS = SystemClock.uptimeMillis()
            LLog.info(TAG, "LaunchTimeProvider attachInfo start ${LAUNCH_UPTIME_MILLS}")

            SpearServiceLoader.debugLog = false
            ApmConfigLoader.loadConfig(context)

            val mainHandler = AsyncHandler(Looper.getMainLooper())
            mainHandler.postDelayed({
                IS_LAUNCHING = false
            }, LAUNCHING_DURATION)

            // 初始化埋点
            PageTrackingInitializer.initTrackers()

            // 初始化面包屑
            ActivityBreadcrumbTracker.init()

            DeviceUtils.getDefaultLocale()

        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @Keep
    fun registerForNetworkChanges() {
        NetMgr.getConnectivityManager().startMonitoring()
    }
}
