/*
 * Keeps a single draggable floating view for one pending task in sync with whichever activity is
 * on screen. The collector watches the repository's task list and picks one task. Then, on the
 * main thread, it either shows that task in the current activity or removes the view. attach and
 * detach let activity changes re-add or remove the same view. layoutRef weakly tracks the content
 * container the view was last added to, and the view is placed only on MainActivity or on two
 * specific module names reported by the react service.
 */
package com.dalveren.foody.driver.slc.pendingtasks.observers

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.foody.kit.ui.DisplayHelper
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.slc.SlcUtils
import com.dalveren.foody.driver.slc.pendingtasks.PendingSlcTaskRepo
import java.lang.ref.WeakReference
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import app.logging2.LogManager
import app.services.SpearServiceLoader
import slc.SlcTask
import driver.slc.ui.SlcTaskDragView
import app.threading.HandlerDispatchers

object RCTaskObserver {

    private val reactService: IReactService? by LazyFactory.create {
        SpearServiceLoader.getService(IReactService::class.java)
    }

    private const val TAG = "RCTaskObserver"

    /**
     * The collector writes this and attach and show read it; volatile makes the latest write
     * visible to other threads.
     */
    @Volatile
    private var pendingTask: SlcTask? = null

    suspend fun observePendingTask() {
        PendingSlcTaskRepo.getPendingTasksFlow().collect(pendingTaskCollector)
    }

    private val pendingTaskCollector = FlowCollector<List<SlcTask>> { pendingTasks ->

        // First task of trigger type 2 whose expire time is missing or not yet expired
        pendingTask = pendingTasks.firstOrNull { task ->
            if (task.triggerType != 2) {
                return@firstOrNull false
            }
            val expiration = task.expireTime
            return@firstOrNull expiration == null || !SlcUtils.isExpired(expiration)
        }

        LogManager.logWarning(TAG) { "observeRCPendingTasks() >>> updated : $pendingTask" }

        // View changes must run on the main thread, and the immediate variant runs inline without
        // a redispatch when already there.
        withContext(HandlerDispatchers.getMainDispatcher().immediate) {

            pendingTask
                ?.let {
                    show(ActivityTracker.awaitCurrentActivity(), it)
                }
                ?: run {
                    dismiss()
                }
        }
    }

    /**
     * One view is reused across activities, created with the application context so it keeps no
     * activity alive.
     */
    private var slcTaskView: SlcTaskDragView? = null
    private var layoutRef: WeakReference<FrameLayout>? = null

    fun attach(activity: Activity) {
        LogManager.logDebug(TAG) { "attach() >>> $activity" }
        if (!isInCorrectPage(activity)) return

        pendingTask?.let {
            attachViewToRoot(activity)
            slcTaskView?.setSlcTaskInfo(it)
        }
    }

    fun detach(activity: Activity) {
        removeViewFromRoot(activity)
    }

    /**
     * Records the container in layoutRef before adding, so dismiss can later find where the view
     * lives; a null container clears that record instead.
     */
    private fun attachViewToRoot(activity: Activity) {
        val container = getRootView(activity) ?: run {
            layoutRef = null
            LogManager.logVerbose(TAG) { "attachViewToRoot() >>> container is null" }
            return
        }
        layoutRef = WeakReference(container)

        val taskView = slcTaskView ?: run {
            SlcTaskDragView(AppContextHolder.context).apply {
                layoutParams = createLayoutParams()
            }
        }
        slcTaskView = taskView

        // If the view is already in this container nothing changes; otherwise it is first removed
        // from any old parent, because adding a view that still has a parent throws.
        if (taskView.parent == container) return
        (taskView.parent as? ViewGroup)?.removeView(taskView)
        container.addView(taskView)
    }

    private fun removeViewFromRoot(activity: Activity) {
        val container = getRootView(activity)
        val taskView = slcTaskView
        if (taskView != null && container != null && ViewCompat.isAttachedToWindow(taskView) && taskView.parent == container) {
            container.removeView(taskView)
        }
        // Clears layoutRef only when it points at this activity's container, so detaching an older
        // activity after a newer one attached keeps the newer reference.
        if (layoutRef?.get() == container) {
            layoutRef?.clear()
            layoutRef = null
        }
    }

    private fun dismiss() {
        LogManager.logDebug(TAG) { "dismiss()" }
        val container = layoutRef?.get()
        val taskView = slcTaskView
        // Removes the view only from the last tracked container; if the weak reference was
        // cleared, nothing is removed.
        if (taskView != null && ViewCompat.isAttachedToWindow(taskView) && taskView.parent == container) {
            if (container != null) {
                container.removeView(taskView)
            }
        }
    }

    private fun getRootView(activity: Activity): FrameLayout? {
        // Looks up the content frame by its standard ID; a failure such as a missing window is
        // logged and yields null.
        return runCatching { activity.window.decorView.findViewById<View>(Window.ID_ANDROID_CONTENT) as? FrameLayout }
            .onFailure { throwable -> LogManager.logInfo(TAG) { "getActivityRoot() >>> FAILED, $throwable" } }
            .getOrNull()
    }

    private fun createLayoutParams(): FrameLayout.LayoutParams {
        // Bottom margin is a tenth of the screen height, e.g. 2400 px gives 240 px, lifting the
        // bottom-end view above the screen edge.
        val bottomMargin = DisplayHelper.getScreenHeight(AppContextHolder.context) / 10

        return FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            .also { params ->
                params.gravity = Gravity.END or Gravity.BOTTOM
                params.setMargins(0, 0, 0, bottomMargin)
            }
    }

    private fun show(activity: Activity, task: SlcTask) {
        LogManager.logDebug(TAG) { "show() >>> act: $activity, $task" }

        if (!isInCorrectPage(activity)) return

        attachViewToRoot(activity)
        slcTaskView?.setSlcTaskInfo(task)
    }

    private fun isInCorrectPage(activity: Activity): Boolean {
        // If the react service is unavailable, moduleName is null and only MainActivity passes the
        // check.
        val moduleName = reactService?.getModuleName(activity)

        val result = activity is MainActivity
                || (moduleName == "@shopee-rn/main/ORDER_ONGOING")
                || (moduleName == "@shopee-rn/main/ORDER_ONGOING_DETAIL")

        LogManager.logWarning(TAG) { "isInCorrectPage() >>> $result" }

        return result
    }
}
