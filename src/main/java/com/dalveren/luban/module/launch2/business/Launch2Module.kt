/*
 * Feeds app launch timing marks and business page, endpoint and extra info into LaunchTracker, and
 * forwards activity interaction, enter-animation, fully-drawn and report calls to a Launch2Task.
 * The task is fetched lazily from TaskManager under the key "LAUNCH2". While that lookup yields
 * null, every task-bound callback silently does nothing.
 */
package com.dalveren.luban.module.launch2.business

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent
import apm.config.ApmSwitches
import com.dalveren.luban.api.launch2.Launch2ModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.manager.TaskManager
import app.config4.MonitorConfig
import app.custom.factories.TaskModule
import app.launch3.LaunchTracker
import launch2.Launch2TaskProvider
import app.task2.TaskProvider

class Launch2Module : Launch2ModuleApi, TaskModule {

    companion object {
        private const val TAG = "LAUNCH2_Module"
    }

    // 这个字段用于缓存 Task 实例
    // 如果不为 null 则表示该 Task 已创建并且准备就绪
    private var task: Launch2Task? = null
        get() {
            // Until TaskManager returns a task, each access repeats the lookup. The `as
            // Launch2Task?` cast throws if the key maps to an object of another type.
            if (field == null) {
                field = TaskManager.getTask("LAUNCH2") as Launch2Task?
            }
            return field
        }

    override fun install() {
        LLog.d(TAG, "Launch2Module install")
    }

    override fun setLaunch2Page(businessId: String) {
        LaunchTracker.putBusinessId(businessId)
    }

    override fun setLaunch2Endpoint(businessId: String, endpoint: Long) {
        LaunchTracker.putEndpoint(businessId, endpoint)
    }

    override fun setExtraInfo1(info: Map<String, Any>) {
        LaunchTracker.putExtraInfo1(info)
    }

    override fun setExtraInfo2(info: Map<String, Any>) {
        LaunchTracker.putExtraInfo2(info)
    }

    /**
     * The touch and key hooks, both the on* and the dispatch* variants, all reach the same
     * interaction handler. Only the activity is passed on; the event and keyCode are ignored.
     */
    override fun onTouchEvent(activity: Activity, event: MotionEvent) {
        task?.handleUserInteraction(activity)
    }

    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent) {
        task?.handleUserInteraction(activity)
    }

    override fun onActivityEnterAnimationComplete(activity: Activity) {
        task?.handleEnterAnimationComplete(activity)
    }

    override fun onActivityReportFullyDrawn(activity: Activity) {
        task?.handleFullyDrawn(activity)
    }

    override fun dispatchTouchEvent(activity: Activity, ev: MotionEvent) {
        task?.handleUserInteraction(activity)
    }

    override fun dispatchKeyEvent(activity: Activity, event: KeyEvent) {
        task?.handleUserInteraction(activity)
    }

    /**
     * The nullable activity and the source code are passed through unchanged.
     */
    override fun reportNow(activity: Activity?, source: Int) {
        task?.reportNow(activity, source)
    }

    /**
     * Only the two timestamps are recorded; the context is not used.
     */
    override fun onAppAttachStart(context: Context, appAttachStartTimestamp: Long, appNewTimestamp: Long) {
        LaunchTracker.markAppAttachStart(appAttachStartTimestamp, appNewTimestamp)
    }

    override fun onAppAttachEnd(context: Context) {
        LaunchTracker.markAppAttachEnd()
    }

    override fun onAppOnCreateStart(application: Application) {
        LaunchTracker.markOnCreateStart()
    }

    override fun onAppOnCreateEnd(application: Application) {
        LaunchTracker.markOnCreateEnd()
    }

    /**
     * Each call builds a new provider from the switch and config values read at that moment.
     */
    override fun taskFactory(): TaskProvider {
        return Launch2TaskProvider(
            toggleOn = ApmSwitches.launch2MonitorOn,
            config = MonitorConfig.launch2Monitor
        )
    }

    /**
     * Explicitly defers to the default that TaskModule supplies.
     */
    override fun taskFactories(): List<TaskProvider>? {
        return super<TaskModule>.taskFactories()
    }
}
