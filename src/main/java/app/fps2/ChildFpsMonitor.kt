/*
 * Per-scene FPS monitor that reuses FpsMonitor's collectors and reporting but returns a different
 * frame tracker. That tracker joins the parent monitor's FrameMonitorImpl as a sub-monitor and
 * feeds this instance's own collectors.
 */
package app.fps2

import app.frame.monitor.FrameMetricsListener
import app.monitor.AbstractFrameMonitor
import com.dalveren.luban.module.fps.business.monitors.FrameMonitorImpl

internal class ChildFpsMonitor(
    toggleOn: Boolean,
    sampleRate: Int,
    mainFpsCollector: FpsMonitor?
) : FpsMonitor(toggleOn, sampleRate) {

    private val frameMonitor2: AbstractFrameMonitor = FrameMonitorWrapper(mainFpsCollector, collectors)

    internal class FrameMonitorWrapper(
        mainFpsCollector: FpsMonitor?,
        collectors: ArrayList<FrameMetricsListener>
    ) : FrameMonitorBase(collectors) {
        // Null when there is no parent or its tracker is not a FrameMonitorImpl. In that case the
        // wrapper's register and unregister calls return false.
        private val frameMonitorImpl = mainFpsCollector?.getFrameTracker() as? FrameMonitorImpl

        override val parentMonitor: FrameMonitorImpl?
            get() = frameMonitorImpl
    }

    override fun getFrameTracker(): AbstractFrameMonitor = frameMonitor2
}
