/*
 * Collects startup timing and context for a process launch and copies it into a Launch2Info
 * report. markAppAttachStart, markAppAttachEnd, markOnCreateStart and markOnCreateEnd each stamp
 * one startup moment in SystemClock.uptimeMillis. The last of these also registers activity
 * callbacks, a first-activity listener and a scheduled lookup of the process importance. Business
 * ids, endpoints and extra-info maps wait in the singleton's shared state until fillLaunchInfo and
 * fillBusinessInfo move them into a report, and a lazily created event id ties the report to its
 * extra info.
 */
package app.launch3

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import androidx.annotation.MainThread
import appstate.AppContextHolder
import app.dispatch2.AsyncHandler
import app.dispatch2.TimeoutScheduler
import app.json2.JsonHelper2
import app.lifecycle4.ActivityLifecycleListener
import app.util.crypto.Md5Util
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.lifecircle.AppLifeCircleMgr
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.module.launch2.data.Launch2Info
import contextutils.getActivityManagerFrom
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import com.google.gson.annotations.SerializedName

object LaunchTracker {
    /**
     * Set by the main-looper message posted from registerFirstActivityListener; it stays false if
     * no activity was created before that message ran.
     */
    var firstActivityCreated: Boolean = false

    /**
     * Stays 0 until markAppAttachStart runs, and is -1 if recordProcessStart ran off the main
     * thread.
     */
    var processStartTimestamp: Long = 0L
        private set

    var appAttachStartTimestamp: Long = 0L
        private set

    var appNewTimestamp: Long = 0L
        private set

    var appAttachEndTimestamp: Long = 0L
        private set

    var appCreateStartTimestamp: Long = 0L
        private set

    var appCreateEndTimestamp: Long = 0L
        private set

    lateinit var processInfo: AppProcessInfo

    /**
     * Keyed by Activity.hashCode(). LinkedHashMap keeps insertion order, which matches each
     * entry's order field.
     */
    val activityInfo = LinkedHashMap<Int, ActivityCallerInfo>()

    val processId = CommonInfo.getCurrentLaunchProcessId()

    /**
     * fillLaunchInfo takes getAndIncrement, so the first report gets index 0, the next gets 1, and
     * so on.
     */
    val launchIndex = AtomicInteger(0)

    private var eventId = ""

    private var extraEventId1 = ""

    private var extraEventId2 = ""

    private var businessId = ""

    private val endpoints = LinkedHashMap<String, Any>()

    data class ExtraInfo(
        @SerializedName("data") val data: Map<String, Any>,
        @SerializedName("timestamp") val timestamp: Long,
        @SerializedName("eventId") val eventId: String
    )

    private var extraInfo1: ExtraInfo? = null

    private var extraInfo2: ExtraInfo? = null

    /**
     * Gives the lateinit processInfo a value when the object initializes, so later reads never hit
     * an uninitialized property.
     */
    init {
        processInfo = AppProcessInfo()
    }

    /**
     * A non-positive attach start falls back to now, so 0 becomes the current uptime;
     * appNewTimestamp is stored as given. recordProcessStart runs from here, so its main-thread
     * check depends on the thread that calls this method.
     */
    fun markAppAttachStart(appAttachStartTimestamp: Long, appNewTimestamp: Long): LaunchTracker = apply {
        this.appAttachStartTimestamp = if (appAttachStartTimestamp > 0) appAttachStartTimestamp else SystemClock.uptimeMillis()
        this.appNewTimestamp = appNewTimestamp
        recordProcessStart()
        LLog.d("LAUNCH2_Task", "appAttachStart")
    }

    fun markAppAttachEnd(): LaunchTracker = apply {
        appAttachEndTimestamp = SystemClock.uptimeMillis()
        LLog.d("LAUNCH2_Task", "appAttachEnd")
    }

    fun markOnCreateStart(): LaunchTracker = apply {
        appCreateStartTimestamp = SystemClock.uptimeMillis()
        LLog.d("LAUNCH2_Task", "onAppOnCreateStart")
    }

    /**
     * Registers the activity callbacks and the first-activity listener only once onCreate has
     * finished. The process-importance lookup goes to TimeoutScheduler instead of running inline.
     */
    fun markOnCreateEnd(): LaunchTracker = apply {
        appCreateEndTimestamp = SystemClock.uptimeMillis()
        LLog.d("LAUNCH2_Task", "onAppOnCreateEnd")
        ActivityCaller.registerCallbacks()
        registerFirstActivityListener()
        TimeoutScheduler.execute {
            loadProcessImportance()
        }
    }

    fun recordActivity(activity: Activity): LaunchTracker {
        return try {
            val key = activity.hashCode()
            // Each activity instance is recorded once; a repeat call leaves the map and the order
            // values unchanged.
            if (activityInfo.containsKey(key)) {
                this
            } else {
                val caller = ActivityCaller.collectCallerInfo(activity)
                // Order is 1-based: the first new activity gets 1, and the third gets 3. Any
                // exception is logged, and the tracker is returned unchanged.
                caller.order = activityInfo.size + 1
                activityInfo[key] = caller
                this
            }
        } catch (e: Throwable) {
            LLog.e("LAUNCH2_LaunchInfo", "exception : ${e.message}")
            this
        }
    }

    // Estimates the process start as uptime minus the main thread's CPU time; -1 when not on the main thread.
    @MainThread
    fun recordProcessStart() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Example: an uptime of 5000 ms with 1200 ms of main-thread CPU time gives 3800.
            processStartTimestamp = SystemClock.uptimeMillis() - SystemClock.currentThreadTimeMillis()
        } else {
            processStartTimestamp = -1L
        }
    }

    /**
     * Returns silently when there is no app context or ActivityManager. If no running process
     * entry has this pid, processInfo keeps its previous values. A null importance component is
     * stored as an empty string.
     */
    fun loadProcessImportance() {
        try {
            val context = AppContextHolder.getAppContext()
            val currentPid = Process.myPid()
            if (context == null) {
                return
            }
            val activityManager = context.getActivityManagerFrom()
            if (activityManager == null) {
                return
            }
            activityManager.getRunningAppProcesses()?.let { processes ->
                val currentProcessInfo = processes.find { it.pid == currentPid }
                currentProcessInfo?.let { info ->
                    processInfo.importance = info.importance
                    processInfo.importanceReasonCode = info.importanceReasonCode
                    processInfo.importanceReasonPid = info.importanceReasonPid
                    processInfo.importanceReasonComponent = info.importanceReasonComponent?.flattenToString() ?: ""
                    processInfo.pid = info.pid
                }
            }
        } catch (e: Throwable) {
            LLog.e("LAUNCH2_LaunchInfo", "exception : ${e.message}")
        }
    }

    fun registerFirstActivityListener() {
        // This local shadows the property. The listener writes the local, and the posted message
        // copies it into the property, so the property records whether an activity was created
        // before that message was handled.
        var firstActivityCreated = false
        AppLifeCircleMgr.addListener(FirstActivityListener { firstActivityCreated = true })

        val mainLooper = Looper.getMainLooper()
        AsyncHandler(mainLooper).post {
            this.firstActivityCreated = firstActivityCreated
        }
    }

    fun putBusinessId(businessId: String) { this.businessId = businessId }

    fun putEndpoint(businessId: String, endpoint: Long) {
        endpoints[businessId] = endpoint
    }

    /**
     * Consumes the buffered business state: afterwards both businessId and endpoints are empty, so
     * the next report carries only what was put after this call.
     */
    fun fillBusinessInfo(info: Launch2Info) {
        info.businessId = businessId
        info.endpoint = "${JsonHelper2.toJson(endpoints)}"
        businessId = ""
        endpoints.clear()
    }

    fun fillExtraInfo(launchInfo: Launch2Info) {
        launchInfo.extraInfo1 = extraInfo1?.let { "${JsonHelper2.toJson(it)}" } ?: ""
        launchInfo.extraInfo2 = extraInfo2?.let { "${JsonHelper2.toJson(it)}" } ?: ""
    }

    fun fillLaunchInfo(launchInfo: Launch2Info) {
        launchInfo.processStartTimestamp = processStartTimestamp
        launchInfo.appProcessInfo = processInfo
        launchInfo.appAttachStartTimestamp = appAttachStartTimestamp
        launchInfo.appNewTimestamp = appNewTimestamp
        launchInfo.appAttachEndTimestamp = appAttachEndTimestamp
        launchInfo.appCreateStartTimestamp = appCreateStartTimestamp
        launchInfo.appCreateEndTimestamp = appCreateEndTimestamp
        launchInfo.processId = processId
        launchInfo.index = launchIndex.getAndIncrement()
        launchInfo.activityInfo = activityInfo
        // fillExtraInfo runs before getEventId, and each ExtraInfo already carries the id it was
        // stamped with in putExtraInfo1 or putExtraInfo2.
        fillExtraInfo(launchInfo)
        launchInfo.eventId = getEventId()
    }

    fun putExtraInfo1(info: Map<String, Any>) {
        // An empty map clears the slot. Otherwise the map is stamped with the current uptime and
        // the slot's extra event id, and that id is then cleared.
        if (info.isNotEmpty()) {
            extraInfo1 = ExtraInfo(info, SystemClock.uptimeMillis(), getExtraEventId1())
            extraEventId1 = ""
        } else {
            extraInfo1 = null
        }
    }

    fun putExtraInfo2(info: Map<String, Any>) {
        if (info.isNotEmpty()) {
            extraInfo2 = ExtraInfo(info, SystemClock.uptimeMillis(), getExtraEventId2())
            extraEventId2 = ""
        } else {
            extraInfo2 = null
        }
    }

    /**
     * When the slot is empty, this calls getEventId, which refills both slots only if eventId
     * itself is empty. Otherwise the slot stays empty and an empty string is returned.
     */
    fun getExtraEventId1(): String {
        if (extraEventId1.isEmpty()) {
            getEventId()
        }
        return extraEventId1
    }

    fun getExtraEventId2(): String {
        if (extraEventId2.isEmpty()) {
            getEventId()
        }
        return extraEventId2
    }

    // Hands the current event id to both extra-info slots and clears it, so the next getEventId() creates a new one.
    fun generateEventId() {
        extraEventId1 = eventId
        extraEventId2 = extraEventId1
        eventId = ""
    }

    fun getEventId(): String {
        if (eventId.isEmpty()) {
            // An MD5 hex of a random UUID string; both extra slots are seeded with the same value.
            eventId = Md5Util.md5HexOfString("${UUID.randomUUID()}")
            extraEventId1 = eventId
            extraEventId2 = extraEventId1
        }
        return eventId
    }

    /**
     * Invokes the callback on every onActivityCreated until the first onActivityResumed removes
     * the listener from AppLifeCircleMgr.
     */
    private class FirstActivityListener(
        private val onFirstActivityCreated: () -> Unit
    ) : ActivityLifecycleListener {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            super.onActivityCreated(activity, savedInstanceState)
            onFirstActivityCreated()
        }

        override fun onActivityResumed(activity: Activity) {
            super.onActivityResumed(activity)
            AppLifeCircleMgr.removeListener(this)
        }

        override fun onActivityDestroyed(activity: Activity) {
            super.onActivityDestroyed(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            super.onActivityPaused(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            super.onActivitySaveInstanceState(activity, outState)
        }

        override fun onActivityStarted(activity: Activity) {
            super.onActivityStarted(activity)
        }

        override fun onActivityStopped(activity: Activity) {
            super.onActivityStopped(activity)
        }
    }
}
