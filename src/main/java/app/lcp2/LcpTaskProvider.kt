/*
 * Wraps the toggle and the LCP monitor config in one TaskProperty, using a default LcpMonitor when
 * the config is null. getTask builds a new LcpTask from that shared property on every call.
 */
package app.lcp2

import app.config4.MonitorConfig
import app.task2.MonitoredTask
import app.task2.TaskProvider
import com.dalveren.luban.module.lcp.business.LcpTask
import com.dalveren.luban.module.task.TaskProperty

/**
 * LCP 检测任务
 */
class LcpTaskProvider(
    toggle: Boolean,
    config: MonitorConfig.LcpMonitor?
) : TaskProvider {

    override val property: TaskProperty = TaskProperty(
        "LCP",
        2,
        config ?: MonitorConfig.LcpMonitor(),
        toggle,
        false
    )

    override fun getTask(): MonitoredTask {
        return LcpTask(property)
    }
}
