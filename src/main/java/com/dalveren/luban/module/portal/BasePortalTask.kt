/*
 * Base for portal tasks that send scene reports through the subclass's reportScene, always
 * launched on the IO dispatcher. A regained network connection reports directly. Activity start
 * and stop report only when shouldReport is overridden to return true, and they go through
 * launchReport, which applies the shared sample rate and a connectivity check. All three paths are
 * skipped while LaunchTimeSync reports the app is launching. Foreground reports are further
 * deferred until the main queue is idle.
 */
package com.dalveren.luban.module.portal

import android.os.Looper
import app.config4.MonitorConfig
import app.dispatch2.LuBanDispatchers
import app.dispatch2.SafeGlobalScope
import app.lifecycle.ActivityListener
import app.network.status.NetworkStateCallback
import app.settings.LaunchTimeSync
import app.task2.TaskBase
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.NetStatusType
import com.dalveren.luban.common.reporter.ReportedScene
import com.dalveren.luban.common.utils.net.NetMgr
import com.dalveren.luban.module.task.TaskProperty
import kotlinx.coroutines.launch
import sampling.TaskSampler

abstract class BasePortalTask(property: TaskProperty) : TaskBase(property), NetworkStateCallback, ActivityListener{

    private val tag = "BasePortalTask"

    /**
     * A sample rate comes from TaskSampler only for BugsnagMonitor configs; any other config gives
     * priority 0.
     */
    override val defaultPriority: Int get() {
        if (property.config is MonitorConfig.BugsnagMonitor) {
            return TaskSampler.getSampleRate(property.name, property.config as MonitorConfig.BugsnagMonitor)
        }
        return 0
    }

    abstract suspend fun reportScene(scene: String)

    /**
     * Drops the report when sampleByPercent rejects sampleRate or when there is no connection. Any
     * throw from these checks or from the launch is only logged as a warning.
     */
    private fun launchReport(scene: ReportedScene) {
        try {
            if (!TaskSampler.sampleByPercent(sampleRate)) {
                LLog.debug(tag, "launchReport drop, sample rate $sampleRate")
                return
            }
            if (NetMgr.getConnectivityManager().hasConnection()) {
                SafeGlobalScope.launch(LuBanDispatchers.io) {
                    reportScene(scene.value)
                }
            } else {
                LLog.info(tag, "launchReport no connection")
            }
        } catch (e: Throwable) {
            LLog.warn(tag, "launchReport failed")
        }
    }

    /**
     * Only a change to connected triggers a report, and this path skips both sampling and
     * shouldReport. Losing the connection does nothing.
     */
    override fun onNetworkStateChanged(hasConnection: Boolean, networkState: NetStatusType) {
        if (hasConnection) {
            if(LaunchTimeSync.isLaunching) {
                // 避免打扰启动阶段
                return
            }
            SafeGlobalScope.launch(LuBanDispatchers.io) {
                reportScene(ReportedScene.NETWORK.value)
            }
        }
    }

    override fun onActivityStarted2(activityName: String) {
        if (!shouldReport()) {
            return
        }
        if(LaunchTimeSync.isLaunching) {
            // 避免打扰启动阶段
            return
        }
        LLog.info(tag, "launchReport from fg")
        SafeGlobalScope.launch(LuBanDispatchers.main) {
            // The idle handler returns false, so it is removed after one run and each start yields
            // at most one foreground report.
            Looper.myQueue().addIdleHandler {
                launchReport(ReportedScene.FOREGROUND)
                false
            }
        }
    }

    override fun onActivityStopped2(activityName: String) {
        if (!shouldReport()) {
            return
        }
        if(LaunchTimeSync.isLaunching) {
            // 避免打扰启动阶段
            return
        }
        LLog.info(tag, "launchReport from bg")
        // Unlike the foreground path, the background report is attempted at once on the callback's
        // thread.
        launchReport(ReportedScene.BACKGROUND)
    }

    /**
     * 是否在前/后台切换时上报场景信息
     */
    open fun shouldReport(): Boolean = false

    companion object {
        /**
         * Shared by all subclasses and checked as a percentage in launchReport. It starts at 100,
         * and only updateSampleRate can change it, with no range check.
         */
        internal var sampleRate = 100
            private set

        fun updateSampleRate(rate: Int) {
            sampleRate = rate
        }
    }
}
