package com.dalveren.luban.module.launch2.business

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.ViewTreeObserver
import app.launch3.LaunchTracker
import app.lifecycle4.ActivityLifecycleListener
import app.task2.TaskBase
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.launch2.data.Launch2Info
import com.dalveren.luban.module.launch2.data.Launch2Info.LaunchType
import com.dalveren.luban.module.launch2.data.Launch2Info.ReportSource
import com.dalveren.luban.module.task.TaskProperty
import launch2.Launch2Settings

/**
 * Times each launch from the activities' lifecycle: the launch ends when an activity has resumed, and
 * is reported once, at the user's first touch or key, when the app goes to the background, when a
 * crash or ANR asks for it (reportNow), or after Launch2Settings.timeoutMs. The first activity of the
 * process makes a COLD launch; after the app went to the background, a new activity makes a WARM one
 * and a stopped activity coming back a HOT one.
 */
internal class Launch2Task(property: TaskProperty) : TaskBase(property), ActivityLifecycleListener {

    companion object {
        private const val TAG = "LAUNCH2_Task"
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /** The activities seen in the current launch, in the order they were created or restarted. */
    private val stack = LinkedHashMap<Int, Launch2Info.ActivityTime>()
    private val stoppedActivities = HashSet<Int>()
    private var startedCount = 0
    private var launchType = LaunchType.COLD
    private var launched: Launch2Info.ActivityTime? = null
    private var reported = false

    private val timeout = Runnable { report(ReportSource.TIMEOUT) }

    override suspend fun run() {
        super.run()
        LLog.d(TAG, "Launch2Task run $property")
        Launch2Settings.enabled = property.isToggleOn
        Launch2Settings.count = calculatePriority()
    }

    private fun timeOf(activity: Activity): Launch2Info.ActivityTime =
        stack.getOrPut(activity.hashCode()) { Launch2Info.ActivityTime(activity) }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val now = SystemClock.uptimeMillis()
        LaunchTracker.recordActivity(activity)
        timeOf(activity).apply {
            setCreateBegin(now)
            setCreateEnd(now)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        val now = SystemClock.uptimeMillis()
        if (startedCount++ == 0 && reported) {
            // Back from the background: a new launch begins.
            launchType = if (stoppedActivities.contains(activity.hashCode())) LaunchType.HOT else LaunchType.WARM
            launched = null
            reported = false
            stack.keys.retainAll(setOf(activity.hashCode()))
        }
        timeOf(activity).apply {
            setStartBegin(now)
            setStartEnd(now)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        val now = SystemClock.uptimeMillis()
        val time = timeOf(activity).apply {
            setResumeBegin(now)
            setResumeEnd(now)
        }
        if (reported || launched != null) {
            return
        }
        launched = time
        val decorView = activity.window?.decorView
        decorView?.viewTreeObserver?.addOnDrawListener(object : ViewTreeObserver.OnDrawListener {
            override fun onDraw() {
                if (time.getFirstDraw() == 0L) {
                    time.setFirstDraw(SystemClock.uptimeMillis())
                }
                val listener = this
                mainHandler.post { decorView?.viewTreeObserver?.removeOnDrawListener(listener) }
            }
        })
        mainHandler.removeCallbacks(timeout)
        mainHandler.postDelayed(timeout, Launch2Settings.timeoutMs)
    }

    override fun onActivityPaused(activity: Activity) {
        stack[activity.hashCode()]?.setPauseBegin(SystemClock.uptimeMillis())
    }

    override fun onActivityStopped(activity: Activity) {
        val now = SystemClock.uptimeMillis()
        stack[activity.hashCode()]?.apply {
            setStopBegin(now)
            setStopEnd(now)
        }
        stoppedActivities.add(activity.hashCode())
        if (--startedCount <= 0) {
            startedCount = 0
            report(ReportSource.BACKGROUND)
            // Whatever happens next is a new launch, even when this one was never reported.
            reported = true
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        stack[activity.hashCode()]?.setDestroyBegin(SystemClock.uptimeMillis())
        stoppedActivities.remove(activity.hashCode())
    }

    fun handleUserInteraction(activity: Activity) {
        val time = stack[activity.hashCode()] ?: return
        if (time.getUserInteract() == 0L) {
            time.setUserInteract(SystemClock.uptimeMillis())
        }
        report(ReportSource.USER)
    }

    fun handleEnterAnimationComplete(activity: Activity) {
        stack[activity.hashCode()]?.setEnterAnimationComplete(SystemClock.uptimeMillis())
    }

    fun handleFullyDrawn(activity: Activity) {
        stack[activity.hashCode()]?.setReportFullyDrawn(SystemClock.uptimeMillis())
    }

    fun reportNow(activity: Activity?, source: Int) {
        LLog.d(TAG, "reportNow, activity: $activity, source: $source")
        report(ReportSource.UNKNOWN)
    }

    @Synchronized
    private fun report(source: ReportSource) {
        val time = launched ?: return
        if (reported) {
            return
        }
        reported = true
        mainHandler.removeCallbacks(timeout)
        val info = Launch2Info.buildLaunchInfo(time, launchType, source, stack.values.toList(), stoppedActivities)
        LaunchTracker.fillBusinessInfo(info)
        LLog.d(TAG, "report launch: type=$launchType, source=$source, duration=${info.appLaunchTimeDuration}")
        Launch2Settings.report(info)
    }
}
