/*
 * Supplies page-loading tasks that share one PAGE_LOADING property; if no config is given it uses
 * a default PageMonitor, and each getTask call builds a new PageLoadingTask2.
 */
package pageloading

import app.config4.MonitorConfig
import app.task2.MonitoredTask
import app.task2.TaskProvider
import com.dalveren.luban.module.task.TaskProperty

class PageLoadingTaskFactory(toggleOn: Boolean, private val isNewMethod: Boolean, ccmsConfig: MonitorConfig.PageMonitor?) : TaskProvider {
    override val property = TaskProperty(
        "PAGE_LOADING",
        1,
        ccmsConfig ?: MonitorConfig.PageMonitor(),
        toggleOn,
        false
    )

    override fun getTask(): MonitoredTask {
        return PageLoadingTask2(property, isNewMethod)
    }
}
