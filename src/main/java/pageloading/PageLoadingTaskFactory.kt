package pageloading

import app.config4.MonitorConfig
import app.task2.MonitoredTask
import app.task2.TaskProvider
import com.dalveren.luban.module.task.TaskProperty

/**
 * A null ccmsConfig is replaced by a default, so the task's cast in run always gets a
 * CCMSPageMonitor.
 */
class PageLoadingTaskFactory(toggleOn: Boolean, private val isNewMethod: Boolean, ccmsConfig: MonitorConfig.CCMSPageMonitor?) : TaskProvider {
    override val property = TaskProperty(
        name = "PAGE_LOADING",
        sampleGroup = 1,
        config = ccmsConfig ?: MonitorConfig.CCMSPageMonitor(),
        isToggleOn = toggleOn,
        false
    )

    override fun getTask(): MonitoredTask {
        return PageLoadingTask2(property, isNewMethod)
    }
}
