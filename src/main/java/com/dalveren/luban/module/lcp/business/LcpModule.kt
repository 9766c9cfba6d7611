/*
 * Bridges activity and tab callbacks to the LCP task held by TaskManager. Each callback first
 * checks the LCP switch, then lazily fetches the task registered under "LCP" and caches it in
 * lcpTask. The lookup is therefore retried on every call until it returns non-null. Installation
 * only adds a debug-window button that shows the cached LCP data. taskFactory hands the LCP switch
 * and the monitor config to the task provider.
 */
package com.dalveren.luban.module.lcp.business

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.annotation.MainThread
import app.custom.factories.TaskModule
import appstate.AppContextHolder
import app.config4.MonitorConfig
import app.debug.ButtonItem
import app.lcp.LcpSequenceDebugOutput
import app.lcp.sequence.toSequenceSample
import app.lcp2.LcpTaskProvider
import app.albedor.PageTrackingProvider
import app.task2.TaskProvider
import apm.config.ApmSwitches
import com.dalveren.luban.api.lcp.LcpModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.debugwindow.DebugView
import com.dalveren.luban.module.lcp.data.LcpInfo
import com.dalveren.luban.module.manager.TaskManager

class LcpModule :
    LcpModuleApi,
    TaskModule {
    companion object {
        private const val TAG = "LCP_Module"
    }

    /**
     * Once found, the task is cached. The field stays null and is re-queried while TaskManager has
     * no "LCP" task, and nothing here resets it to null.
     */
    private var lcpTask: LcpTask? = null

    override fun install() {
        LLog.info(TAG, "LcpModule install")

        try {
            // The button is registered only when the debug window switch is on and a DebugView api
            // exists; otherwise install does nothing beyond logging.
            if (ApmSwitches.isDebugWindowEnabled) {
                val api = DebugView.api ?: return
                api.updateButton(ButtonItem(content = "show lcp data") {
                    // Reads the value cached under "LCP" at click time, not at install time; a
                    // missing entry passes null to showApmDetails.
                    val lcpInfo = api.getCache("LCP") as LcpInfo?
                    AppContextHolder.appContext?.let {
                        api.showApmDetails(it, lcpInfo)
                    }
                })
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * The Boolean switch value is captured at the moment taskFactory is called.
     */
    override fun taskFactory(): TaskProvider = LcpTaskProvider(ApmSwitches.isLcpEnabled, MonitorConfig.lcpMonitor)

    // Forwards any user interaction with the activity to the LCP task.
    @MainThread
    fun onTouchWindow(activity: Activity) {
        if (ApmSwitches.isLcpEnabled) {
            if (lcpTask == null) {
                lcpTask = TaskManager.getTask("LCP") as LcpTask?
            }
            lcpTask?.reportActivity(activity)
        }
    }

    /**
     * Key dispatch, touch dispatch and key-down all funnel into onTouchWindow; the event contents,
     * including a null MotionEvent, are ignored.
     */
    override fun dispatchKeyEvent(activity: Activity, event: KeyEvent) {
        onTouchWindow(activity)
    }

    override fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?) {
        onTouchWindow(activity)
    }

    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent) {
        onTouchWindow(activity)
    }

    override fun onActivityNewIntent(
        activity: Activity,
        intent: Intent
    ) {
        // Uses the same switch check and lazy lookup as onTouchWindow, repeated inline in each
        // callback below.
        if (ApmSwitches.isLcpEnabled) {
            if (lcpTask == null) {
                lcpTask = TaskManager.getTask("LCP") as LcpTask?
            }
            lcpTask?.onNewIntent(activity)
        }
    }

    override fun onActivityRestart(activity: Activity) {
        if (ApmSwitches.isLcpEnabled) {
            if (lcpTask == null) {
                lcpTask = TaskManager.getTask("LCP") as LcpTask?
            }
            // A restart is reported to the task as the activity having been left.
            lcpTask?.onActivityLeft(activity)
        }
    }

    override fun onTabHide(
        view: View,
        pageTracking: PageTrackingProvider
    ) {
        if (ApmSwitches.isLcpEnabled) {
            if (lcpTask == null) {
                lcpTask = TaskManager.getTask("LCP") as LcpTask?
            }
            // Hiding a tab is reported as a page-tracking change, while onTabShow also passes
            // shouldBeLcp through.
            lcpTask?.onPageTrackingChanged(view, pageTracking)
        }
    }

    override fun onTabShow(
        view: View,
        pageTracking: PageTrackingProvider,
        shouldBeLcp: Boolean,
    ) {
        if (ApmSwitches.isLcpEnabled) {
            if (lcpTask == null) {
                lcpTask = TaskManager.getTask("LCP") as LcpTask?
            }
            lcpTask?.onTabShow(view, pageTracking, shouldBeLcp)
        }
    }

    /**
     * Returns -1 both when LCP is off and when no task is registered, so the caller cannot tell
     * those cases apart. Otherwise the task's reportState value is returned unchanged.
     */
    override fun isInPageLoading(): Int {
        if (!ApmSwitches.isLcpEnabled) {
            return -1
        }
        if (lcpTask == null) {
            lcpTask = TaskManager.getTask("LCP") as LcpTask?
        }
        return lcpTask?.reportState() ?: -1
    }

    override fun getSequenceDebugInfo(actHashCode: Int): LcpSequenceDebugOutput? {
        if (!ApmSwitches.isLcpEnabled) {
            return null
        }
        if (lcpTask == null) {
            lcpTask = TaskManager.getTask("LCP") as LcpTask?
        }
        // The snapshot for the given activity hash code is converted to its sample form. A null
        // from either the task lookup or the snapshot yields null.
        return lcpTask?.snapshotSequence(actHashCode)?.toSequenceSample()
    }
}
