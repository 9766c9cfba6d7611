package luban.zallatec

import app.config4.MonitorConfig.ZallaTec2Monitor
import app.task2.BaseTask
import app.task2.TaskProvider
import com.dalveren.luban.module.task.TaskProperty
import sampling.TaskSampler

class ZallaTec2TaskFactory(enabled: Boolean, config: ZallaTec2Monitor?) : TaskProvider {

    override val property: TaskProperty
    init {
        val c = config ?: ZallaTec2Monitor()
        val sampled = TaskSampler.sample(c.attributeSampleRate)
        property = TaskProperty(
            taskId = "RN_CRASH2",
            version = 1,
            config = c,
            isEnabled = enabled,
            isWhiteIp = false,
            isSampled = true,
            isAttributesSampled = sampled
        )
    }

    override fun getTask(): BaseTask {
        return ZallaTec2Task(property)
    }
}
