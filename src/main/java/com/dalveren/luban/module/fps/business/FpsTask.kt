/*
 * Measures frame rate for a session only if a sampling draw in run picks it, then starts and stops
 * an FpsMonitor from two sources. Lifecycle callbacks cover activities other than the home
 * activity. Tab show and hide calls cover trackable tabs inside the home activity, with
 * currentTabPage pairing each show to its hide. Named scenes go to FpsSceneMonitor only for
 * scenarios whose own draw in run succeeded. Every handler does nothing until run sets
 * mIsInstalled, and each swallows any Throwable from its own work.
 */
package com.dalveren.luban.module.fps.business

import android.app.Activity
import android.view.MotionEvent
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.utils.app.AppUtils
import com.dalveren.luban.module.task.TaskProperty
import app.config4.MonitorConfig
import app.fps2.FpsMonitor
import app.fps2.FpsSceneMonitor
import com.dalveren.android.foody.kit.common.lazyFactory as createLazy
import app.lifecycle4.ActivityLifecycleListener
import app.monitor.FrameManager
import app.albedor.PageTrackingProvider
import sampling.TaskSampler
import apm.config.ApmSwitches
import app.task2.TaskBase

class FpsTask(property: TaskProperty) : TaskBase(property),
                                        ActivityLifecycleListener {

    companion object {
        private const val TAG = "FPS_Task"
    }

    /**
     * Written only by run; while false, every handler returns without doing anything.
     */
    private var mIsInstalled = false

    /**
     * Null means no tab is being measured. A show starts only from null and a hide stops only for
     * the same page id. For example, show A records A; a later show B is ignored; hide B is
     * ignored; hide A stops monitoring and resets to null.
     */
    private var currentTabPage: String? = null

    private var fpsRecorder: FpsMonitor? = null

    /**
     * Page ids that are never measured as tabs, even inside the home activity; the set is built on
     * first access.
     */
    internal val invalidTabPages: Set<String> by createLazy {
        HashSet<String>().apply {
            add("shopee/HOME_PAGE_FLOATING_BANNER")
        }
    }

    // 命中采样的场景
    private val mHitSamplingScenarios: HashSet<String> = HashSet<String>()

    fun handleTouchEvent(activity: Activity, ev: MotionEvent?) {
        try {
            if (mIsInstalled) {
                fpsRecorder?.trackTouch(activity, ev)
            }
        } catch (_: Throwable) {
        }
    }

    fun handleTabHide(activity: Activity, pageTracking: PageTrackingProvider) {
        try {
            if (mIsInstalled) {
                if (isTrackableTab(activity, pageTracking)) {
                    // A hide for a different page than the one being measured leaves that
                    // measurement running.
                    if (currentTabPage != null && currentTabPage == pageTracking.getPageTrackingInfo().pageId) {
                        if (LLog.isDebug()) {
                            LLog.debug(TAG, "onTabHide $currentTabPage")
                        }
                        // Stopping a tab measurement also ends every open scene in
                        // FpsSceneMonitor.
                        fpsRecorder?.stopMonitor(activity, pageTracking)
                        //Scene
                        FpsSceneMonitor.endAllScenes()
                        // Resetting to null lets the next handleTabShow start a new measurement.
                        currentTabPage = null
                    }
                }
            }
        } catch (_: Throwable) {}
    }

    fun handleTabShow(activity: Activity, pageTracking: PageTrackingProvider) {
        try {
            if (mIsInstalled) {
                if (isTrackableTab(activity, pageTracking)) {
                    if (currentTabPage == null) {
                        currentTabPage = pageTracking.getPageTrackingInfo().pageId
                        if (LLog.isDebug()) {
                            LLog.debug(TAG, "onTabShow $currentTabPage")
                        }
                        // Touch tracking is on only when runtime info says this is a base
                        // activity; without runtime info it is off.
                        fpsRecorder?.startMonitor(activity, isMonitorTouch = isBaseActivity(activity))
                    }
                }
            }
        } catch (_: Throwable) {}
    }

    fun startScenario(scenario: String) {
        try {
            if (!mIsInstalled) {
                return
            }
            if (scenario.isNotBlank()) {
                //场景采样命中后
                if (mHitSamplingScenarios.contains(scenario)) {
                    // Only scenarios picked in run are started; names that are blank or not picked
                    // are skipped.
                    FpsSceneMonitor.startScene(scenario, true, 100)
                } else {
                    if (LLog.isDebug()) {
                        LLog.debug(TAG, "$scenario does not hit sample")
                    }
                }
            }
        } catch (_: Throwable) {
        }
    }

    fun stopScenario(scenario: String) {
        try {
            if (!mIsInstalled) {
                return
            }
            // Uses the same picked-set check as startScenario, so an end for a scenario that was
            // not picked is ignored.
            if (scenario.isNotBlank() && mHitSamplingScenarios.contains(scenario)) {
                FpsSceneMonitor.endScene(scenario)
            }
        } catch (throwable: Throwable) {
        }
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        try {
            if (mIsInstalled) {
                // The home activity is skipped here because its measurement is driven by
                // handleTabShow and handleTabHide.
                if (!isHomeActivity(activity)) {
                    fpsRecorder?.stopMonitor(activity)
                    //Scene
                    FpsSceneMonitor.endAllScenes()
                }
            }
        } catch (_: Throwable) {
        }
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        try {
            if (mIsInstalled) {
                if (!isHomeActivity(activity)) {
                    fpsRecorder?.startMonitor(activity, isMonitorTouch = isBaseActivity(activity))
                }
            }
        } catch (_: Throwable) {}
    }




    override suspend fun run() {
        val priority = calculatePriority()
        // The draw over calculatePriority's result decides the whole session. On a miss, run does
        // nothing more: fpsRecorder stays null and no scenario is picked.
        mIsInstalled = TaskSampler.sampleByPercent(priority)
        if (LLog.isDebug()) {
            LLog.debug(TAG, "FpsTask run $property mIsInstalled:$mIsInstalled")
        }

        if (mIsInstalled) {
            FrameManager.startMonitoring()
            fpsRecorder = FpsMonitor(property.isAttributesSampled, 100, ApmSwitches.isDebugMode)
            // The scene monitor gets this recorder as its parent before any scenario can be
            // started.
            FpsSceneMonitor.parentMonitor = fpsRecorder
            // Scenarios are picked only when the config is a UiMonitor; otherwise the set stays
            // empty and every startScenario only logs a miss.
            if (property.config is MonitorConfig.UiMonitor) {
                (property.config as MonitorConfig.UiMonitor).scenarioSampleRates.forEach { scenario ->
                    // 如果场景采样率命中
                    if (TaskSampler.sampleByPercent(scenario.sampleRate)) {
                        // Each scenario gets its own independent draw at its own rate; a duplicate
                        // name collapses into one entry in the HashSet.
                        mHitSamplingScenarios.add(scenario.scenario)
                        if (LLog.isDebug()) {
                            LLog.debug(TAG, "FpsTask run scenario:${scenario.scenario} hit sample")
                        }
                    } else {
                        if (LLog.isDebug()) {
                            LLog.debug(TAG, "FpsTask run scenario:${scenario.scenario} does not hit sample")
                        }
                    }
                }
            }
        }
    }

    private fun isBaseActivity(activity: Activity?): Boolean {
        // Returns false when the activity is null or no runtime info is available.
        return activity?.let { AppUtils.getRuntimeInfo()?.isBaseActivity(it) } ?: false
    }

    private fun isHomeActivity(activity: Activity?): Boolean {
        return activity?.let { AppUtils.getRuntimeInfo()?.isHomeActivity(it) } ?: false
    }

    private fun isTrackableTab(activity: Activity, pageTracking: PageTrackingProvider): Boolean {
        // A tab counts only when the activity is the home activity and its page id is not in
        // invalidTabPages.
        return isHomeActivity(activity) && !invalidTabPages.contains(pageTracking.getPageTrackingInfo().pageId)
    }

}
