/*
 * Routes touch events, home-tab show/hide and scene start/stop calls from the host to the FPS
 * task, but only while ApmSwitches.isFpsEnabled is on. Each forwarding method looks up the task in
 * TaskManager under the key "FPS" and keeps it in fpsTask; while that lookup returns null, the
 * call is dropped. taskFactory supplies the provider that builds the task. In debug mode, install
 * adds a debug-window button that shows the cached FPS data.
 */
package com.dalveren.luban.module.fps.business

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import appstate.AppContextHolder
import com.dalveren.luban.api.fps.FpsModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.debugwindow.DebugView
import com.dalveren.luban.module.fps.data.FpsInfo
import com.dalveren.luban.module.manager.TaskManager
import app.config4.MonitorConfig
import app.debug.ButtonItem
import app.custom.factories.TaskModule
import app.albedor.PageTrackingProvider
import apm.config.ApmSwitches
import app.task2.TaskProvider
import taskprovider.FpsTaskProvider

internal class FpsModule : FpsModuleApi, TaskModule {

    companion object {
        private const val TAG = "FPS_Module"
    }

    /**
     * Stays null until TaskManager returns a task, so each forwarding method repeats the lookup on
     * every call until then; once set it is never cleared here.
     */
    private var fpsTask: FpsTask? = null

    override fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?) {
        if (ApmSwitches.isFpsEnabled) {
            if (fpsTask == null) {
                fpsTask = TaskManager.getTask("FPS") as FpsTask?
            }
            fpsTask?.handleTouchEvent(activity, ev)
        }
    }

    override fun install() {
        LLog.debug(TAG, "FpsModule install")
        // Any failure while registering the debug button only prints a stack trace, so install
        // still returns normally.
        runCatching {
            if (ApmSwitches.isDebugMode) {
                DebugView.apply {
                    this.api?.apply {
                        updateButton(
                            ButtonItem(
                                "show fps data",
                                View.OnClickListener {
                                    // Inside the nested apply, this is the DebugView api, so the
                                    // click reads its "FPS" cache entry; a null entry is still
                                    // passed on, and nothing is shown when no app context is held.
                                    val result = this.getCache("FPS") as FpsInfo?
                                    AppContextHolder.appContext?.let { context ->
                                        showApmDetails(context, result)
                                    }
                                },
                            ),
                        )
                    }
                }
            }
        }.onFailure { it.printStackTrace() }
    }

    override fun onTabHide(context: Context?, pageTracking: PageTrackingProvider) {
        if (ApmSwitches.isFpsEnabled) {
            // Only an Activity can be handed to the task, so a null or non-Activity context makes
            // the tab event a no-op.
            if (context is Activity) {
                if (fpsTask == null) {
                    fpsTask = TaskManager.getTask("FPS") as FpsTask?
                }
                fpsTask?.handleTabHide(context, pageTracking)
            }
        }
    }

    override fun onTabShow(context: Context?, pageTracking: PageTrackingProvider) {
        if (ApmSwitches.isFpsEnabled) {
            if (context is Activity) {
                if (fpsTask == null) {
                    fpsTask = TaskManager.getTask("FPS") as FpsTask?
                }
                fpsTask?.handleTabShow(context, pageTracking)
            }
        }
    }

    override fun startScene(scenario: String) {
        if (ApmSwitches.isFpsEnabled) {
            if (fpsTask == null) {
                fpsTask = TaskManager.getTask("FPS") as FpsTask?
            }
            fpsTask?.startScenario(scenario)
        }
    }

    override fun stopScene(scenario: String) {
        if (ApmSwitches.isFpsEnabled) {
            if (fpsTask == null) {
                fpsTask = TaskManager.getTask("FPS") as FpsTask?
            }
            fpsTask?.stopScenario(scenario)
        }
    }

    /**
     * Passes the switch value as it is when taskFactory is called, together with the UI monitor
     * config.
     */
    override fun taskFactory(): TaskProvider =
        FpsTaskProvider(ApmSwitches.isFpsEnabled, MonitorConfig.uiMonitor)
}
