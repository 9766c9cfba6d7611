/*
 * Holds one FPS measurement as a mutable event object: frame-rate statistics, scrolling and
 * overall durations, page and scenario tags, and drop-frame text. Its report configuration is read
 * from the UI monitor settings on each access.
 */
package com.dalveren.luban.module.fps.data

import app.config4.ExtraConfig
import app.config4.MonitorConfig
import app.fps.FpsEventMonitor

/**
 * equals, hashCode and toString are written by hand, so the data class generates none of them. The
 * metric fields declared in the body would not take part in the generated versions anyway.
 */
data class FpsInfo(val eventType: Int = 1005) : FpsEventMonitor() {
    var avgFps: Double = 0.0
    var minFps: Double = 0.0
    var maxFps: Double = 0.0
    var refreshRate: Double = 0.0
    var totalDurationScrolling: Double = 0.0
    var beyondDrop3DurationScrolling: Double = 0.0
    var totalDuration: Double = 0.0
    var beyondDrop3DurationOverall: Double = 0.0
    var pageTag: String? = null
    var fromPage: String = ""
    var scenarioTag: String = ""
    var dropFrames: String? = null
    var dropFramesOverall: String? = null
    var uiStack: String? = null

    override val extraConfig: ExtraConfig?
        get() = MonitorConfig.uiMonitor

    override fun toString(): String {
        return "\n" +
            " FpsInfo(" +
            "eventType=$eventType,\n" +
            " avgFps=$avgFps,\n" +
            " minFps=$minFps,\n" +
            " maxFps=$maxFps,\n" +
            " refreshRate=$refreshRate,\n" +
            " totalDurationScrolling=$totalDurationScrolling,\n" +
            " beyondDrop3DurationScrolling=$beyondDrop3DurationScrolling,\n" +
            " totalDuration=$totalDuration,\n" +
            " beyondDrop3DurationOverall=$beyondDrop3DurationOverall,\n" +
            " pageTag=$pageTag,\n" +
            " fromPage=$fromPage,\n" +
            " scenarioTag=$scenarioTag,\n" +
            " dropFrames=$dropFrames,\n" +
            " uiStack=$uiStack" +
            ")"
    }

    /**
     * Two instances with the same eventType are equal whatever their measured values. For example,
     * two FpsInfo() objects, one with avgFps 30.0 and one with 60.0, compare equal and share
     * hashCode 1005.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other is FpsInfo) {
            return eventType == other.eventType
        } else {
            return false
        }
    }

    override fun hashCode(): Int = eventType
}
