package app.task2

import app.config4.ExtraConfigSource
import apm.config.ApmSwitches
import com.dalveren.luban.common.utils.sample.SampledByDaysUtils
import com.dalveren.luban.module.task.TaskProperty

abstract class TaskBase(
    override val property: TaskProperty,
) : MonitoredTask {
    open val order: Int = -1

    open val defaultPriority: Int
        get() = 0

    // 0 when started by a dependent task; the by-days result when that sampling applies;
    // 1000 for session-sampled NON_FATAL and FRAME_GRAPH; else the configured or default value.
    fun calculatePriority(): Int {
        if (property.isStartByDependTask) return 0
        val defaultWeight = 100
        // Days sampling is bypassed when sampledByDays is off, on the first launch today, or when the
        // property is not days-sampled.
        return if (!ApmSwitches.sampledByDays || SampledByDaysUtils.isTodayFirstLaunchApp || !property.isDaysSample) {
            if (property.isSessionSample && (property.name == "NON_FATAL" || property.name == "FRAME_GRAPH")) {
                1000
            } else if (!property.isSessionSample) {
                val config = property.config
                // Only an ExtraConfigSource carries a sample rate. Any other config falls back to
                // defaultPriority.
                if (config is ExtraConfigSource) config.sampleRate else defaultPriority
            } else {
                defaultWeight
            }
        } else {
            // With days sampling, a hit keeps the weight of 100 and a miss gives 0.
            if (SampledByDaysUtils.hitSampledByDays(
                    property)) defaultWeight else 0
        }
    }
}
