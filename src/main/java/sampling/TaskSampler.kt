/*
 * Decides whether a task's report should be sent by drawing random numbers against configured
 * sample rates, and declares the delivery step that concrete samplers must implement.
 * shouldReportTask checks day-based sampling first, then session sampling, choosing a rate and a
 * scale from the task's config type and name. The sampleBy helpers then turn a rate into a yes or
 * no. No state is kept between calls.
 */
package sampling

import apm.config.ApmSwitches
import app.config4.ExtraConfigSource
import app.config4.MonitorConfig
import app.event2.ReportPayload
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.common.utils.sample.SampledByDaysUtils
import com.dalveren.luban.module.task.TaskProperty
import java.util.Random

abstract class TaskSampler {
    companion object {
        @JvmStatic
        fun shouldReportTask(property: TaskProperty): Boolean {
            // Day-based sampling overrides everything below, but only when the global switch is
            // on, the task opts in and this is not today's first launch.
            if (ApmSwitches.sampledByDays && property.isDaysSample && !SampledByDaysUtils.isTodayFirstLaunchApp) {
                return SampledByDaysUtils.hitSampledByDays(property)
            }
            // Tasks that are not session-sampled, and configs of any type other than the two
            // below, are always reported.
            if (!property.isSessionSample) return true
            return when (val config = property.config) {
                is ExtraConfigSource -> {
                    // FRAME_GRAPH rates are read as parts per thousand, so a rate of 5 keeps about
                    // 0.5% of reports; every other task here uses percent.
                    if (property.name == "FRAME_GRAPH") {
                        sampleByPerMille(config.sampleRate)
                    } else {
                        sampleByPercent(config.sampleRate)
                    }
                }
                is MonitorConfig.BugsnagMonitor -> {
                    if (property.name == "NON_FATAL") {
                        sampleByPerMille(config.nonFatalRate)
                    } else {
                        sampleByPercent(getSampleRate(property.name, config))
                    }
                }
                else -> true
            }
        }

        @JvmStatic
        fun getSampleRate(
            taskName: String,
            config: MonitorConfig.BugsnagMonitor
        ): Int {
            return when (taskName) {
                "NON_FATAL" -> config.nonFatalRate
                "ANR" -> config.anrSampleRate
                "RN_CRASH" -> config.rnSampleRate
                "JAVA_CRASH" -> config.javaSampleRate
                "NATIVE_CRASH" -> config.nativeSampleRate
                else -> 100
            }
        }

        /**
         * Rates at or above 100 and at or below 0 return without drawing. Otherwise nextInt(100)
         * gives 0..99, so a rate of 30 passes for the 30 values 0..29.
         */
        @JvmStatic
        fun sampleByPercent(sampleRate: Int): Boolean {
            if (sampleRate >= 100) return true
            if (sampleRate <= 0) return false
            return Random().nextInt(100) < sampleRate
        }

        /** A percent rate, as sampleByPercent. */
        @JvmStatic
        fun shouldSample(sampleRate: Int): Boolean = sampleByPercent(sampleRate)

        @JvmStatic
        fun sampleByPerMille(sampleRate: Int): Boolean {
            if (sampleRate >= 1000) return true
            if (sampleRate <= 0) return false
            return Random().nextInt(1000) < sampleRate
        }

        /**
         * Same scheme on a scale of 10000, so a rate of 25 keeps about 0.25%.
         */
        @JvmStatic
        fun sampleByTenThousand(sampleRate: Int): Boolean {
            if (sampleRate >= 10000) return true
            if (sampleRate <= 0) return false
            return Random().nextInt(10000) < sampleRate
        }
    }

    /**
     * Returns the delivery status paired with a string; each concrete sampler implements it.
     */
    internal abstract suspend fun deliver(
        info: ReportPayload?,
        sample: Int
    ): Pair<DeliveryStatus, String>

}
