/*
 * Measures how long an activity takes from creation to its first resume and hands the result to a
 * page-loading detector. run must come first: it copies the task property into the shared statics
 * in PageLoadingState and PageLoadingInfo, and while isEnabled is false no activity is tracked.
 * onActivityCreated stores a start record, keyed by the activity's hash code, in a map shared by
 * all instances. onActivityResumed turns that record into one full report, and onActivityDestroyed
 * drops it. log forwards messages to RnErrorMsgCollector.
 */
package pageloading

import android.app.Activity
import android.os.Bundle
import app.config4.MonitorConfig
import app.lifecycle4.ActivityLifecycleListener
import app.log.LogSink
import app.albedor.PageTrackingInitializer
import app.task2.TaskBase
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.pageloading.business.PageLoadingDetector
import com.dalveren.luban.module.pageloading.data.PageLoadingInfo
import com.dalveren.luban.module.task.TaskProperty
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import sampling.TaskSampler

class PageLoadingTask2(
    property: TaskProperty,
    private val isNewMethod: Boolean
) : TaskBase(property), LogSink, ActivityLifecycleListener {

    companion object {
        /**
         * Entries live from creation to destruction of an activity; the hash-code key means two
         * live activities with equal hash codes would share one entry.
         */
        val infoMap = ConcurrentHashMap<Int, PageLoadingInfo>()
    }

    /**
     * Only the latest detector is kept; the previous one is finished before it is replaced.
     */
    private var detector: PageLoadingDetector? = null

    override suspend fun run() {
        LLog.debug("PAGE_LOADING_Task", "PageLoadingTask run: $property")
        // Used as the sampling input in onActivityCreated.
        PageLoadingState.sessionId = calculatePriority()
        PageLoadingState.isEnabled = property.isToggleOn
        // The cast throws ClassCastException if the property's config is not a PageMonitor.
        PageLoadingInfo.ccmsConfig = property.config as MonitorConfig.PageMonitor
        PageLoadingInfo.isNewDetectMethod = isNewMethod
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        // An activity is tracked only if the task is enabled, the sampler accepts it and its page
        // is not on the blacklist.
        if (!PageLoadingState.isEnabled || !TaskSampler.sampleByPercent(PageLoadingState.sessionId) || isExcludedPage(activity)) {
            return
        }
        val pageLoadingInfo = PageLoadingInfo()
        pageLoadingInfo.techStartTime = System.currentTimeMillis()

        val hashCode = activity.hashCode()
        pageLoadingInfo.hashCode = hashCode

        infoMap[hashCode] = pageLoadingInfo
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)

        val info = infoMap[activity.hashCode()]
        // hasReported limits each created activity to one report, so later resumes of the same
        // activity do nothing.
        if (info == null || info.hasReported) {
            return
        }

        info.hasReported = true

        // A new record is filled in, and only the hash code and start time are copied from the
        // stored one.
        val pageLoadingInfo = PageLoadingInfo()
        pageLoadingInfo.hashCode = info.hashCode
        pageLoadingInfo.techStartTime = info.techStartTime
        pageLoadingInfo.fromPage = PageTrackingInitializer.getPageProvider().getPageId()
        pageLoadingInfo.toPage = PageTrackingInitializer.getPageProvider().getPageIdFor(activity)
        pageLoadingInfo.pageId = PageTrackingInitializer.getPageProvider().getPageIdFor(activity)
        pageLoadingInfo.uiStack = PageTrackingInitializer.getPageProvider().getPageNames()
        pageLoadingInfo.techEndTime = System.currentTimeMillis()
        // For example, a start at 1000 ms and a resume at 1350 ms give a load time of 350 ms.
        pageLoadingInfo.techLoadTime = pageLoadingInfo.techEndTime - pageLoadingInfo.techStartTime

        detector?.let {
            it.finishDetection()
        }
        PageLoadingDetector(WeakReference(activity), pageLoadingInfo)
        .also { detector = it }
        .tryDetectPageLoading()
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        // Removing the entry keeps a later activity with the same hash code from matching a stale
        // record.
        infoMap.remove(activity.hashCode())
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        super.onActivitySaveInstanceState(activity, bundle)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
    }

    override fun log(logType: String?, message: Any?) {
        RnErrorMsgCollector.handleRnMessage(logType, message)
    }
}
