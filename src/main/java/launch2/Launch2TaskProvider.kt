/*
 * Supplies Launch2Task instances built from one TaskProperty named LAUNCH2, which falls back to a
 * default Launch2Monitor when no config is given; each getTask call creates a new task.
 */
package launch2

import app.config4.MonitorConfig
import app.task2.MonitoredTask
import app.task2.TaskProvider
import com.dalveren.luban.module.launch2.business.Launch2Task
import com.dalveren.luban.module.task.TaskProperty

class Launch2TaskProvider(toggleOn: Boolean, config: MonitorConfig.Launch2Monitor?) : TaskProvider {
    override val property: TaskProperty =
        TaskProperty(
            "LAUNCH2",
            2,
            config ?: MonitorConfig.Launch2Monitor(),
            toggleOn,
            false
        )

    override fun getTask(): MonitoredTask {
        return Launch2Task(property)
    }
}
