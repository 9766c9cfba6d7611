/*
 * Builds the RN_CRASH2 TaskProperty once at construction, at priority 1 with session sampling, and
 * hands that same property to every ZallaTec2Task it creates.
 */
package luban.zallatec

import app.config4.MonitorConfig.ZallaTec2Monitor
import app.task2.TaskBase
import app.task2.TaskProvider
import com.dalveren.luban.module.task.TaskProperty
import sampling.TaskSampler

class ZallaTec2TaskFactory(enabled: Boolean, config: ZallaTec2Monitor?) : TaskProvider {

    override val property: TaskProperty
    init {
        val c = config ?: ZallaTec2Monitor()
        // The attribute sample is drawn once per factory, so all its tasks share the result; a
        // null config falls back to default ZallaTec2Monitor values.
        val sampled = TaskSampler.sampleByPercent(c.attributeSampleRate)
        property = TaskProperty(
            name = "RN_CRASH2",
            priority = 1,
            config = c,
            isToggleOn = enabled,
            isDaysSample = false,
            isSessionSample = true,
            isAttributesSampled = sampled
        )
    }

    override fun getTask(): TaskBase {
        return ZallaTec2Task(property)
    }
}
