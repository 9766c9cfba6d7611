package app.fps2

import app.frame.monitor.FrameMetricsListener
import app.monitor.FrameMonitor
import com.dalveren.luban.module.fps.business.monitors.FrameMonitorImpl

internal class ChildFpsMonitor(
    toggleOn: Boolean,
    sampleRate: Int,
    mainFpsCollector: FpsMonitor?
) : FpsMonitor(toggleOn, sampleRate) {

    /**
     * Registers with the parent's FrameMonitorImpl as a sub-monitor rather than with an activity.
     */
    private val frameMonitor2: FrameMonitor = FrameMonitorWrapper(mainFpsCollector, collectors)

    internal class FrameMonitorWrapper(
        mainFpsCollector: FpsMonitor?,
        collectors: ArrayList<FrameMetricsListener>
    ) : FrameMonitorBase(collectors) {
        // Null when there is no parent or its tracker is not a FrameMonitorImpl; registration then
        // returns false.
        private val frameMonitorImpl = mainFpsCollector?.frameTracker as? FrameMonitorImpl

        override val parentMonitor: FrameMonitorImpl?
            get() = frameMonitorImpl
    }

    override val frameTracker: FrameMonitor
        get() = frameMonitor2
}
