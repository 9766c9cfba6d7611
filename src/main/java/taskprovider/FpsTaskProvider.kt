package taskprovider

import app.config4.MonitorConfig
import app.task2.MonitoredTask
import app.task2.TaskProvider
import com.dalveren.luban.module.fps.business.FpsTask
import com.dalveren.luban.module.task.TaskProperty
import sampling.TaskSampler

/** The FPS task's provider: named "FPS", under the UI monitor's config and the FPS switch. */
class FpsTaskProvider(toggleOn: Boolean, config: MonitorConfig.UiMonitor?) : TaskProvider {

    override val property = TaskProperty(
        "FPS",
        2,
        config ?: MonitorConfig.UiMonitor(),
        toggleOn,
        isAttributesSampled = TaskSampler.sampleByPercent(config?.sampleRate ?: 0)
    )

    override fun getTask(): MonitoredTask = FpsTask(property)
}
