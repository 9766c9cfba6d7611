/*
 * Collects per-page frame statistics through three listeners held in one shared list, which is
 * handed to a FrameMonitorImpl. PageMonitor's start and stop lifecycle drives the frame monitor,
 * and trackPage turns the listeners' current values into one FpsInfo. That FpsInfo goes to
 * PbReporter along with toggleOn and sampleRate. When showDebugWindow is set, a one-second Timer
 * started by startMonitor pushes live figures to DebugView, and stopMonitor cancels the timer and
 * blanks the status. Subclasses replace the frame tracker through getFrameTracker.
 */
package app.fps2

import android.app.Activity
import app.frame.monitor.DropFrameAccumulator
import app.frame.monitor.FpsMonitor as DropFramesCollector
import app.frame.monitor.FrameMetricsListener
import app.json3.JsonUtils
import app.monitor.FrameInfo
import app.monitor.AbstractFrameMonitor
import app.monitor.PageMonitor
import app.monitor.RefreshRateMonitor
import app.albedor.PageTrackingInitializer
import app.albedor.PageTrackingProvider
import apm.config.ApmSwitches
import com.dalveren.luban.common.debugwindow.DebugView
import com.dalveren.luban.common.fps.collectors.FpsDataCollector
import com.dalveren.luban.module.fps.business.monitors.FrameMonitorImpl
import com.dalveren.luban.module.fps.data.FpsInfo
import com.dalveren.luban.module.fps.data.FpsPbInfo
import com.dalveren.luban.report.reporter_pb.PbReporter
import java.util.Timer
import java.util.TimerTask

open class FpsMonitor(
    val toggleOn: Boolean,
    val sampleRate: Int,
    val showDebugWindow: Boolean = false
) : PageMonitor("FPS_Collector") {

    companion object {
        /**
         * Used both as the DebugView cache key in trackPage and as the status key for timer
         * updates.
         */
        private const val DEBUG_STATUS_KEY = "FPS"
    }

    private val beyondDropCollector = DropFrameAccumulator()
    private val dataCollector = FpsDataCollector()
    private val scrollCollector = DropFramesCollector(showDebugWindow)
    /**
     * ChildFpsMonitor's wrapper keeps this same list object, so the clear() in reset also empties
     * what that wrapper's getCollectors returns.
     */
    val collectors: ArrayList<FrameMetricsListener> =
        arrayListOf(beyondDropCollector, dataCollector, scrollCollector)
    /**
     * Set by startDebugTimer and cancelled by clearDebugStatus. reset only drops the reference.
     */
    private var debugTimer: Timer? = null

    private var frameMonitor: AbstractFrameMonitor = FrameMonitorImpl(collectors)

    override fun getFrameTracker(): AbstractFrameMonitor = frameMonitor

    /**
     * Snapshots the collectors' values at call time into a new FpsInfo and reports it. A null
     * frameInfo leaves both duration fields at 0.
     */
    override fun trackPage(
        pageId: String,
        fromPage: String,
        scenario: String,
        frameInfo: FrameInfo?
    ) {
        val fpsInfo = FpsInfo()
        fpsInfo.avgFps = dataCollector.avgFps()
        fpsInfo.minFps = dataCollector.minFps()
        fpsInfo.maxFps = dataCollector.maxFps()
        fpsInfo.refreshRate = RefreshRateMonitor.refreshRate.toDouble()
        fpsInfo.totalDurationScrolling = (frameInfo?.totalDurationScrolling ?: 0L).toDouble()
        // Divides nanoseconds by 1,000,000 to get milliseconds, e.g. 3_000_000 ns becomes 3.0.
        fpsInfo.beyondDrop3DurationScrolling = (beyondDropCollector.scrollDroppedTimeNs / 1000_000).toDouble()
        fpsInfo.totalDuration = (frameInfo?.totalDuration ?: 0L).toDouble()
        fpsInfo.beyondDrop3DurationOverall = (beyondDropCollector.totalDroppedTimeNs / 1000_000).toDouble()
        fpsInfo.pageTag = pageId
        fpsInfo.fromPage = fromPage
        fpsInfo.scenarioTag = scenario
        // JsonUtils.toJson returns an empty string if serialization throws.
        fpsInfo.dropFrames = JsonUtils.toJson(scrollCollector.scrollFrameCounts())
        fpsInfo.dropFramesOverall = JsonUtils.toJson(scrollCollector.snapshotFrameCounts())
        fpsInfo.uiStack = PageTrackingInitializer.getPageProvider().getPageNames()
        PbReporter.report(FpsPbInfo(fpsInfo), toggleOn, sampleRate)
        // The report has already been sent by this point, so a DebugView failure is only printed
        // and never undoes or blocks it.
        if (showDebugWindow) {
            try {
                if (ApmSwitches.isDebugEnabled) {
                    DebugView.api?.saveCache(DEBUG_STATUS_KEY, fpsInfo)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns true only when the base start succeeds; the debug timer starts after that. Any
     * throwable, from either step, is swallowed and yields false.
     */
    override fun startMonitor(activity: Activity?, scenario: String?, isMonitorTouch: Boolean): Boolean {
        try {
            if (super.startMonitor(activity, scenario, isMonitorTouch)) {
                if (showDebugWindow) {
                    startDebugTimer()
                }
                return true
            }
        } catch (e: Throwable) {
        }
        return false
    }

    /**
     * Clears the debug status whatever the base stop returned, but still passes that result on. A
     * throwable yields false.
     */
    override fun stopMonitor(
        activity: Activity?,
        pageTracking: PageTrackingProvider?,
        scenario: String?,
        fromPage: String
    ): Boolean {
        try {
            val stopped = super.stopMonitor(activity, pageTracking, scenario, fromPage)
            if (showDebugWindow) {
                clearDebugStatus()
            }
            return stopped
        } catch (e: Throwable) {
            return false
        }
    }

    /**
     * Cancels the timer before blanking the status, so a pending tick cannot overwrite the empty
     * text.
     */
    private fun clearDebugStatus() {
        debugTimer?.cancel()
        try {
            if (ApmSwitches.isDebugEnabled) {
                DebugView.api?.updateStatus(DEBUG_STATUS_KEY, "")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Empties the collector list and forgets the timer without cancelling it. FpsSceneMonitor
     * calls this only after stopMonitor, which does the cancelling.
     */
    fun reset() {
        try {
            collectors.clear()
            debugTimer = null
        } catch (e: Throwable) {
        }
    }

    /**
     * Runs on the Timer's own thread, first at once and then every 1000 ms, reading the collectors
     * from that thread.
     */
    private fun startDebugTimer() {
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    if (ApmSwitches.isDebugEnabled) {
                        val api = DebugView.api
                        if (api != null) {
                            val fps = dataCollector.avgFps()
                            val scrollCounts = scrollCollector.scrollFrameCounts()
                            val overallCounts = scrollCollector.snapshotFrameCounts()
                            // Status text has five lines: average FPS, then scrolling fluency and
                            // drop counts, then overall fluency and drop counts.
                            api.updateStatus(
                                DEBUG_STATUS_KEY, StringBuilder()
                                    .append("FPS: ")
                                    .append(fps)
                                    .append('\n').append("Scrolling Fluency Rate: ").append(
                                        DropFramesCollector.formatFluency(scrollCounts)
                                    )
                                    .append('\n').append("Scrolling Drop Frame: ").append(
                                        JsonUtils.toJson(scrollCounts)
                                    )
                                    .append('\n').append("Overall Fluency Rate: ").append(
                                        DropFramesCollector.formatFluency(overallCounts)
                                    )
                                    .append('\n').append("Overall Drop Frame: ").append(
                                        JsonUtils.toJson(overallCounts)
                                    )
                                    .toString()
                            )
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }, 0, 1000)
        debugTimer = timer
    }
}
