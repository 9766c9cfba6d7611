/*
 * Supplies a LAUNCH task property with priority 1 and no day sampling, falling back to a default
 * LaunchMonitor when no config is given. Each getTask call builds a new LaunchTask that shares
 * that property.
 */
package app.launch2

import app.config4.MonitorConfig
import app.task2.MonitoredTask
import app.task2.TaskProvider
import com.dalveren.luban.module.task.TaskProperty

class LaunchTaskProvider(toggleOn: Boolean, config: MonitorConfig.LaunchMonitor?) : TaskProvider {

    override val property = TaskProperty(
            name = "LAUNCH",
            priority = 1,
            config = config ?: MonitorConfig.LaunchMonitor(),
            isToggleOn = toggleOn,
            isDaysSample = false
    )

    override fun getTask(): MonitoredTask = LaunchTask(property)
}
