package com.dalveren.luban.module.lcp.business

import android.app.Activity
import android.os.Looper
import android.os.Message
import androidx.annotation.MainThread
import app.dispatch2.AsyncHandler
import app.dispatch2.LuBanDispatchers
import app.dispatch2.SafeGlobalScope
import app.lcp3.ViewFeatureInfo
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.lcp.data.ActivityExitLifecycle
import com.dalveren.luban.module.lcp.data.LcpInfo
import com.dalveren.luban.module.lcp.data.LcpRenderPbInfo
import com.dalveren.luban.report.reporter_pb.PbReporter
import kotlinx.coroutines.launch

/**
 * Handles buffering and delayed reporting of collected view features.
 *
 * Collected features are accumulated per Activity and reported 5 seconds
 * after the first one of that Activity was recorded. Exit lifecycles are
 * also tracked so that when all were received the buffered features are
 * marked as not visible.
 */
object ViewFeatureReporter {
    // Stores collected view features per Activity, waiting for batch reporting
    private val viewFeaturesByActivity = linkedMapOf<Int, ArrayList<ViewFeatureInfo>>()

    // Tracks exit lifecycles received per Activity
    private val exitLifecyclesByActivity = linkedMapOf<Int, HashSet<ActivityExitLifecycle>>()

    // Total number of exit lifecycles
    private val lifecycleCount = ActivityExitLifecycle.values().size

    private val handler = ReportHandler(Looper.getMainLooper())

    class ReportHandler(looper: Looper) : AsyncHandler(looper) {
        override fun handleMessage(msg: Message) {
            // What 1 is the delayed report posted by recordViewFeature, and obj carries the
            // Activity hash code.
            if (msg.what == 1) {
                reportViewFeatures(msg.obj)
            }
        }
    }

    /**
     * Record ViewFeatureInfo for later report
     *
     * @param activity Current Activity instance
     * @param viewFeatureInfo View feature info to report
     * @param lcpInfo Additional LCP info
     */
    @MainThread
    fun recordViewFeature(
        activity: Activity,
        viewFeatureInfo: ViewFeatureInfo?,
        lcpInfo: LcpInfo,
    ) {
        viewFeatureInfo ?: return
        runCatching {
            // Populate fields from LCP data
            viewFeatureInfo.sceneName = lcpInfo.fromPage
            viewFeatureInfo.sessionId = lcpInfo.toPage
            viewFeatureInfo.renderedArea = lcpInfo.lcpUserTime
            viewFeatureInfo.enabled = lcpInfo.firstReported
            viewFeatureInfo.updateArea = lcpInfo.reportSource

            val activityHash = activity.hashCode()

            // Add ViewFeatureInfo to the buffer
            if (!viewFeaturesByActivity.containsKey(activityHash)) {
                // Only the first feature of an Activity creates the list and schedules the report,
                // so there is one pending message per batch. Later features join the same list
                // until it fires.
                viewFeaturesByActivity[activityHash] = arrayListOf()
                // Delay 5 seconds before reporting
                handler.sendMessageDelayed(
                    Message.obtain(handler, 1, activityHash),
                    5 * 1000L,
                )
            }
            viewFeaturesByActivity[activityHash]?.add(viewFeatureInfo)
            // Reset exit lifecycle tracking
            exitLifecyclesByActivity[activityHash] = hashSetOf()
        }
    }

    @MainThread
    fun reportViewFeatures(activityHashCode: Any) {
        runCatching {
            // obj arrives as a boxed Int from Message.obtain. Any other type ends the call with
            // nothing reported.
            val activityHash = activityHashCode as? Int
                ?: return
            // Removing the list before launching hands this list to the coroutine alone. A later
            // record for the same hash starts a new list and a new 5-second timer.
            val viewFeatures = viewFeaturesByActivity.remove(activityHash)
                ?: return
            exitLifecyclesByActivity.remove(activityHash)

            SafeGlobalScope.launch(
                LuBanDispatchers.io,
            ) {
                runCatching {
                    for (viewFeature in viewFeatures) {
                        PbReporter.report(
                            LcpRenderPbInfo(viewFeature),
                            toggle = true,
                            sample = 100,
                        )
                        LLog.logObject("LCPRender", viewFeature, "collect lcp render info:")
                    }
                }
            }
        }
    }

    /**
     * Remove exit lifecycle records of the activity
     */
    @MainThread
    fun clearExitRecords(activity: Activity) {
        runCatching {
            exitLifecyclesByActivity.remove(activity.hashCode())
        }
    }

    /**
     * Record exit lifecycle and mark the buffered features as not visible when all received
     *
     * @param activity Activity instance
     * @param lifecycle ActivityExitLifecycle
     */
    @MainThread
    fun recordExitLifecycle(
        activity: Activity,
        lifecycle: ActivityExitLifecycle,
    ) {
        runCatching {
            val activityHash = activity.hashCode()
            // An entry exists only while features are buffered. Lifecycles arriving after the
            // report or after clearExitRecords are dropped.
            val lifecycles = exitLifecyclesByActivity[activityHash]
                ?: return

            // Because this is a set, a repeated lifecycle is not counted twice. The size reaches
            // lifecycleCount only once every distinct value has arrived.
            lifecycles.add(lifecycle)

            // Mark as not visible when all lifecycles were collected
            if (lifecycles.size >= lifecycleCount) {
                viewFeaturesByActivity[activityHash]
                    ?.forEach { feature ->
                        feature.visible = false
                    }
            }
        }
    }

    /**
     * Mark all buffered features as not visible
     */
    fun flushAllViewFeatures() {
        runCatching {
            // Buffers and pending messages stay as they are, so each batch is still reported when
            // its timer fires, now with visible false.
            viewFeaturesByActivity.values.forEach { features ->
                for (feature in features) {
                    feature.visible = false
                }
            }
        }
    }
}
