/*
 * FrameMonitorImpl variant that ignores the activity and instead adds or removes itself as a
 * sub-monitor of parentMonitor, returning false when there is no parent. getCollectors returns the
 * exact list passed to the constructor.
 */
package app.fps2

import android.app.Activity
import app.frame.monitor.FrameMetricsListener
import com.dalveren.luban.module.fps.business.monitors.FrameMonitorImpl

internal abstract class FrameMonitorBase(private val collectors: List<FrameMetricsListener>) :
    FrameMonitorImpl(collectors) {

    abstract val parentMonitor: FrameMonitorImpl?

    override fun registerWith(activity: Activity?): Boolean {
        return parentMonitor?.addSubMonitor(this) ?: false
    }

    override fun unregisterFrom(activity: Activity?): Boolean {
        return parentMonitor?.removeSubMonitor(this) ?: false
    }

    override fun getCollectors(): List<FrameMetricsListener> {
        return collectors
    }
}
