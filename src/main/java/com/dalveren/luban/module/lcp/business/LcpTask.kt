/*
 * Measures per-page content timing for each non-transparent activity and its tab pages, then
 * reports it once. One LcpModel is kept per activity, keyed by the activity's hashCode, and tab
 * pages get nested models in that model's tabInfo. Each model registers a global layout listener
 * on the decor view and drives an LcpSequence. Pause, stop or an explicit reportActivity call runs
 * reportModels. That fills LcpInfo on the main thread, then finishes filling and sends the
 * protobuf report on an IO coroutine. run() must finish first: it applies the MonitorConfig
 * thresholds and sets sampled, and until then every sampled-gated hook returns at once.
 */
package com.dalveren.luban.module.lcp.business

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.MainThread
import appstate.AppContextHolder
import app.lifecycle.ActivityListener
import com.facebook.react.uimanager.ThemedReactContext
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.debugwindow.DebugView
import com.dalveren.luban.common.utils.app.AppUtils
import com.dalveren.luban.common.utils.screen.ScreenUtils
import com.dalveren.luban.module.lcp.business.sequence.LcpSequence
import com.dalveren.luban.module.lcp.business.sequence.LcpSequenceConfig
import com.dalveren.luban.module.lcp.data.ActivityExitLifecycle
import com.dalveren.luban.module.lcp.data.LcpInfo
import com.dalveren.luban.module.lcp.data.LcpPbInfo
import com.dalveren.luban.module.task.TaskProperty
import com.dalveren.luban.report.reporter_pb.PbReporter
import app.config4.MonitorConfig
import app.dispatch2.LuBanDispatchers
import app.dispatch2.SafeGlobalScope
import kotlinx.coroutines.launch
import com.dalveren.android.foody.kit.common.lazyFactory as lazyOf2
import app.lifecycle4.ActivityLifecycleListener
import app.lcp.sequence.MomentSequence
import app.albedor.PageTrackingInitializer
import app.albedor.PageTrackingProvider
import sampling.TaskSampler
import apm.config.ApmSwitches
import app.task2.TaskBase

/**
 * Registered as both an activity lifecycle listener and an ActivityListener, so it receives the
 * standard callbacks plus the name-based onActivityStarted2 and onActivityStopped2.
 */
class LcpTask(
    property: TaskProperty
) : TaskBase(property),
    ActivityLifecycleListener,
    ActivityListener {

    companion object {
        private const val TAG = "LCP_Task"
        /**
         * These mutable statics hold 0.9 until run() replaces them with values from
         * MonitorConfig.LcpMonitor.
         */
        var diffPercentWidth: Double = 0.9
        var diffPercentHeight: Double = 0.9
        var diffPercentY: Double = 0.9
        var bannerToggle: Boolean = false
        var removeImageSdkRestriction: Boolean = true
        /**
         * Holds the page ids that have already been reported once. It lives in the companion
         * object, so it is shared by every LcpTask instance, and the shown code never clears it.
         */
        private var firstReportedPages: MutableSet<String> = mutableSetOf()
    }

    /**
     * Set only at the end of run(), so lifecycle events that arrive before sampling is decided are
     * ignored.
     */
    private var sampled = false
    /**
     * Entries are added in onActivityCreated and onNewIntent and removed in onActivityDestroyed.
     */
    private val models = mutableMapOf<Int, LcpModel>()
    private val sw by lazyOf2({
        ScreenUtils().getScreenWidth()
    })
    private val sh by lazyOf2({
        ScreenUtils().getScreenHeight()
    })

    /**
     * A React Native view's context is a ThemedReactContext, so the activity comes from
     * currentActivity there, which may itself be null.
     */
    fun findActivity(view: View): Activity? {
        return when (val context = view.context) {
            is Activity -> context
            is ThemedReactContext -> context.currentActivity
            else -> null
        }
    }

    /**
     * Resolves the top activity's model. If a tab page is marked current and has an entry in
     * tabInfo, that tab model is returned instead, otherwise the activity model. The `?: ""` only
     * satisfies the type, because currentPageId is a var.
     */
    fun currentModel(): LcpModel? {
        return models[PageTrackingInitializer.getPageProvider().getTopActivityHash()]?.run {
            if (currentPageId != null) {
                synchronized(tabInfo) { tabInfo[currentPageId ?: ""] } ?: this
            } else {
                this
            }
        }
    }

    /**
     * Uses the same tab-first resolution as currentModel, but for an explicit activity hash.
     */
    fun modelByHash(actHashCode: Int): LcpModel? {
        return models[actHashCode]?.run {
            if (currentPageId != null) {
                synchronized(tabInfo) { tabInfo[currentPageId ?: ""] } ?: this
            } else {
                this
            }
        }
    }

    fun snapshotSequence(actHashCode: Int): MomentSequence? {
        return modelByHash(actHashCode)?.sequence?.snapshotSequence()
    }

    /**
     * Returns -1 when there is no model, 0 once the resolved model (possibly a tab model) has
     * reported, and 1 while its report is still pending.
     */
    fun reportState(): Int {
        val model = currentModel()
        if (model == null) {
            return -1
        } else {
            return if (model.lcpInfo.hasReported) {
                0
            } else {
                1
            }
        }
    }

    /**
     * A new intent replaces the activity's model with a fresh one, so its timing base restarts at
     * the current uptime. Comparing with false means a null transparency result is treated like a
     * transparent activity and skipped.
     */
    fun onNewIntent(activity: Activity) {
        if (!sampled) return
        val isTransparentActivity = PageTrackingInitializer.getPageProvider().isTransparent(activity)
        LLog.info(TAG, "onActivityNewIntent->${activity.javaClass.name}, isTransparentActivity->$isTransparentActivity")
        if (isTransparentActivity == false) {
            if (models.containsKey(activity.hashCode())) {
                models.remove(activity.hashCode())
            }
            models[activity.hashCode()] =
                LcpModel(activity, null, activity.hashCode(), LcpInfo(), isTransparentActivity = false)
            if (AppContextHolder.defaultFlag) {
                LLog.info(TAG, "onActivityNewIntent $activity#${activity.hashCode()} ${models[activity.hashCode()]?.lcpViewWillAppearTime}")
            }
        }
    }

    fun onPageTrackingChanged(view: View, pageTracking: PageTrackingProvider) {
    }

    fun onActivityLeft(activity: Activity) {
        if (!sampled) return
        ViewFeatureReporter.clearExitRecords(activity)
    }

    /**
     * The bare return inside let exits onTabShow itself. A tab becomes current only on its first
     * show. On any later show currentPageId is reset to null, so lookups then resolve to the
     * activity model.
     */
    fun onTabShow(view: View, pageTracking: PageTrackingProvider, shouldBeLcp: Boolean) {
        if (!sampled) return
        findActivity(view)?.let { activity ->
            if (!shouldBeLcp) return
            val actModel = modelOf(activity) ?: return
            val pageId = pageTracking.getPageTrackingInfo().pageId
            actModel.currentPageId = pageId
            if (!actModel.tabInfo.containsKey(pageId)) {
                actModel.tabInfo[pageId] = LcpModel(activity, pageId, activity.hashCode(), LcpInfo())
                if (AppContextHolder.defaultFlag) {
                    LLog.info(TAG, "OnTabShow view:$view pageTracking:${pageTracking.getPageTrackingInfo().pageId} activity:$activity#${activity.hashCode()} lcpViewWillAppearTime:${actModel.tabInfo[pageId]?.lcpViewWillAppearTime}")
                }
            } else {
                actModel.currentPageId = null
            }
        }
    }

    /**
     * An explicit report is tagged with source 1.0, while pause and stop use 2.0.
     */
    @MainThread
    fun reportActivity(activity: Activity) {
        if (!sampled) return
        reportModels(activity, 1.0)
    }

    /**
     * Reports the activity model first, then each tab model. tabInfo is copied under its lock so
     * the reporting loop does not iterate the live map while onTabShow may add to it.
     */
    @MainThread
    fun reportModels(activity: Activity, reportSource: Double) {
        val actModel = modelOf(activity) ?: return
        models[activity.hashCode()]?.lcpInfo?.let {
            it.dreBundleVersion = AppUtils.appRuntimeInfo?.getDreBundleVersion(activity).orEmpty()
        }
        reportModel(activity, actModel, reportSource)
        // 多分支page 通知进行page上报
        mutableMapOf<String, LcpModel>().let { map ->
            synchronized(actModel.tabInfo) {
                map.putAll(actModel.tabInfo)
            }
            for ((_, value) in map) {
                reportModel(activity, value, reportSource)
                if (AppContextHolder.defaultFlag) {
                    LLog.info(TAG, "report tabModel:$value hasReported:${value.lcpInfo.hasReported} isTransparentActivity:${value.isTransparentActivity}")
                }
            }
        }
        // This also marks a transparent activity's model as reported, so later pause or stop calls
        // take reportModel's early return.
        actModel.lcpInfo.hasReported = true
    }

    @MainThread
    fun reportModel(
        activity: Activity,
        model: LcpModel,
        reportSource: Double
    ) {
        // This guard is what makes repeated pause and stop callbacks harmless. Only the first call
        // reports, and later calls just stop the sequence.
        if (model.lcpInfo.hasReported || model.isTransparentActivity) {
            model.sequence.stopSequence()
            LLog.info(TAG, "report no, return ")
            return
        }

        try {
            // The flag is set before any work, so a throw further down still prevents a second
            // attempt. The outer catch swallows the error.
            model.lcpInfo.hasReported = true

            // The forced compute runs synchronously on the main thread, so the sequence's results
            // exist before the fields below are read.
            if (LcpSequenceConfig.isTextCollectEnabled()) {
                val computeTask = model.sequence.createComputeTask(isForce = true)
                computeTask?.invoke()
            }

            val lcpInfo = model.lcpInfo.apply {
                this.reportSource = reportSource
                isLayout = model.isLayout
                // Measures time since the model was created. For example, a model created at
                // uptime 10000 and reported at 12500 gives 2500.0.
                lcpUserTime = SystemClock.uptimeMillis() - model.lcpViewWillAppearTime.toDouble()
                fromPage = PageTrackingInitializer.getPageProvider().getPageId()
                toPage = model.pageId ?: PageTrackingInitializer.getPageProvider().getPageIdFor(activity)
                // The first report for a toPage finds it absent, adds it and yields true. Every
                // later report for that page yields false.
                firstReported = firstReportedPages.contains(toPage).let {
                    if (!it) firstReportedPages.add(toPage)
                    !it
                }
            }

            // View features are consumed on the main thread before the coroutine starts.
            ViewFeatureReporter.recordViewFeature(activity, model.sequence.consumeViewFeature(), model.lcpInfo)

            // lcpInfo is the same object as model.lcpInfo, so fillLcpInfo mutates exactly what
            // PbReporter then sends. Any failure in this block is swallowed.
            SafeGlobalScope.launch(LuBanDispatchers.io) {
                try {
                    if (AppContextHolder.defaultFlag) {
                        LLog.info(
                            TAG,
                            "report $reportSource " +
                                " pageId=${model.pageId ?: PageTrackingInitializer.getPageProvider().getPageIdFor(activity)}" +
                                " activity=$activity#${activity.hashCode()}" +
                                " lcpViewWillAppearTime=${model.lcpViewWillAppearTime}"
                        )
                    }

                    model.sequence.fillLcpInfo(model.lcpInfo)

                    PbReporter.report(
                        LcpPbInfo(lcpInfo),
                        toggle = property.isToggleOn,
                        sample = 100
                    )
                    LLog.logObject(TAG, lcpInfo, "collect lcp info:")
                    try {
                        // Has its own try, so a debug-cache failure is only printed and does not
                        // reach the outer handler.
                        if (ApmSwitches.toggle04) {
                            DebugView.api?.saveCache("LCP", lcpInfo)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                } catch (t: Throwable) {
                }
            }
        } catch (t: Throwable) {
        }
    }

    /**
     * Only non-transparent activities get a model. The model's constructor attaches the layout
     * listener, so the window's decor view must already exist.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!sampled) return
        super.onActivityCreated(activity, savedInstanceState)
        val isTransparentActivity = PageTrackingInitializer.getPageProvider().isTransparent(activity)
        LLog.info(TAG, "onActivityCreated->${activity.javaClass.name}, isTransparentActivity->$isTransparentActivity")
        if (isTransparentActivity == false) {
            if (models.containsKey(activity.hashCode())) {
                models.remove(activity.hashCode())
                return
            }
            models[activity.hashCode()] =
                LcpModel(activity, null, activity.hashCode(), LcpInfo(), isTransparentActivity = false)
            if (AppContextHolder.defaultFlag) {
                LLog.info(TAG, "onActivityCreated $activity#${activity.hashCode()} ${models[activity.hashCode()]?.lcpViewWillAppearTime} ")
            }
        }
    }

    /**
     * Start, resume and onActivityLeft clear the exit records, while pause, stop and destroy add
     * to them.
     */
    override fun onActivityStarted(activity: Activity) {
        if (!sampled) return
        ViewFeatureReporter.clearExitRecords(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        if (!sampled) return
        ViewFeatureReporter.clearExitRecords(activity)
    }

    /**
     * Reporting runs before the PAUSE exit lifecycle is recorded. onActivityStopped repeats both
     * steps, but models that have already reported are skipped.
     */
    override fun onActivityPaused(activity: Activity) {
        if (!sampled) return
        super.onActivityPaused(activity)
        reportModels(activity, 2.0)
        ViewFeatureReporter.recordExitLifecycle(activity, ActivityExitLifecycle.PAUSE)
    }

    override fun onActivityStopped(activity: Activity) {
        if (!sampled) return
        super.onActivityStopped(activity)
        reportModels(activity, 2.0)
        ViewFeatureReporter.recordExitLifecycle(activity, ActivityExitLifecycle.STOP)
    }

    /**
     * This name-only callback flushes the view features of all activities, not just one.
     */
    override fun onActivityStopped2(activityName: String) {
        if (!sampled) return
        ViewFeatureReporter.flushAllViewFeatures()
    }

    override fun onActivityStarted2(activityName: String) {
    }

    /**
     * Removes the model and detaches the listeners of the activity model and each tab model. Each
     * removal has its own try, so one failure does not stop the rest. DESTROY is recorded even
     * when the activity had no model.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (!sampled) return
        super.onActivityDestroyed(activity)
        models.remove(activity.hashCode())?.let { lcpModel ->
            try {
                activity.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(lcpModel)
            } catch (t: Throwable) {
            }
            for (item in lcpModel.tabInfo) {
                try {
                    activity.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(item.value)
                } catch (t: Throwable) {
                }
            }
        }
        ViewFeatureReporter.recordExitLifecycle(activity, ActivityExitLifecycle.DESTROY)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        super.onActivitySaveInstanceState(activity, outState)
    }

    /**
     * The cast throws if the config is not an LcpMonitor. sampled is set last, so the hooks stay
     * inert until the thresholds and sequence config are in place.
     */
    override suspend fun run() {
        super.run()
        LLog.info(TAG, "LcpTask run $property")
        val monitorConfig = property.config as MonitorConfig.LcpMonitor
        diffPercentWidth = monitorConfig.diffPercentWidth.toDouble()
        diffPercentHeight = monitorConfig.diffPercentHeight.toDouble()
        diffPercentY = monitorConfig.diffPercentY.toDouble()
        bannerToggle = monitorConfig.bannerToggle
        removeImageSdkRestriction = monitorConfig.removeImageSdkRestriction
        LcpSequenceConfig.updateConfig(monitorConfig)
        sampled = TaskSampler.sampleByPercent(calculatePriority())
    }

    /**
     * Returns only the activity-level model, without the tab resolution done by currentModel.
     */
    fun modelOf(activity: Activity): LcpModel? {
        return models[activity.hashCode()]
    }

    /**
     * lcpViewWillAppearTime defaults to the uptime at construction and is the base for
     * lcpUserTime. Creating a model is not free of side effects, because init attaches it to the
     * decor view's ViewTreeObserver.
     */
    data class LcpModel(
        val activity: Activity,
        val pageId: String?,
        val activityHasCode: Int,
        var lcpInfo: LcpInfo,
        var isTransparentActivity: Boolean = false,
        val lcpViewWillAppearTime: Long = SystemClock.uptimeMillis(),
        val tabInfo: MutableMap<String, LcpModel> = mutableMapOf(),
        var currentPageId: String? = null,
        var isLayout: Boolean = false
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The sequence shares the model's start time and page id, so its timings use the same base
         * as lcpUserTime.
         */
        internal val sequence: LcpSequence = LcpSequence(
            activity,
            lcpViewWillAppearTime,
            pageId
        )

        init {
            activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
        }

        /**
         * Each layout pass sets isLayout. The listener stays attached while onPageReady returns
         * true and detaches itself the first time it returns false.
         */
        override fun onGlobalLayout() {
            isLayout = true
            if (sequence.onPageReady()) {
                return
            }
            activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
