/*
 * Supplies the memory usage task. Its property names the task MEMORY and falls back to a default
 * monitor config when none is given, and each getTask call builds a new MemoryUsageTask from that
 * property.
 */
package app.memory

import app.config4.MonitorConfig
import app.task2.MonitoredTask
import app.task2.TaskProvider
import com.dalveren.luban.module.memory.business.MemoryUsageTask
import com.dalveren.luban.module.task.TaskProperty
import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
internal class MemoryTaskImpl(toggleOn: Boolean, config: MonitorConfig.MemoryUsageMonitor?) :
    TaskProvider {
    override val property = TaskProperty(
        "MEMORY",
        1,
        config ?: MonitorConfig.MemoryUsageMonitor(),
        toggleOn
    )

    override fun getTask(): MonitoredTask = MemoryUsageTask(property)
}
