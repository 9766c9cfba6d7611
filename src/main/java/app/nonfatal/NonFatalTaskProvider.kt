/*
 * Provides the non-fatal task with a property built once per provider. Sampling is decided at
 * construction from the config's sample rate, or from a default config when config is null.
 */
package app.nonfatal

import com.dalveren.luban.module.task.TaskProperty
import app.config4.MonitorConfig
import sampling.TaskSampler
import app.task2.MonitoredTask
import app.task2.TaskProvider

class NonFatalTaskProvider(isToggleOn: Boolean, config: MonitorConfig.BugsnagMonitor?) : TaskProvider {

    private val taskProperty: TaskProperty = TaskProperty(
        "NON_FATAL",
        1,
        (config ?: MonitorConfig.BugsnagMonitor()),
        isToggleOn,
        false,
        isAttributesSampled = TaskSampler.sampleByPercent(config?.sampleRate ?: MonitorConfig.BugsnagMonitor().sampleRate)
    )

    override fun getTask(): MonitoredTask {
        // Each call makes a new task that shares the same property.
        return NonFatalTask(property)
    }

    override val property: TaskProperty
        get() = taskProperty
}
