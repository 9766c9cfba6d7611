/*
 * Supplies the ANR monitoring task to the task framework. It builds one TaskProperty when
 * constructed. Each getTask call then creates a fresh AnrTask2 or AnrTask, depending on the
 * feature switch read at that moment.
 */
package monitor.anr

import app.config4.MonitorConfig
import app.task2.MonitoredTask
import app.task2.TaskProvider
import com.dalveren.luban.module.anr.business.AnrTask
import com.dalveren.luban.module.anr.business.AnrTask2
import com.dalveren.luban.module.task.TaskProperty
import sampling.TaskSampler

class AnrTaskModule(
    toggleOn: Boolean,
    config: MonitorConfig.BugsnagMonitor?
) : TaskProvider {

    @JvmField
    val taskProperty: TaskProperty = run {
        // A null config falls back to a default BugsnagMonitor. Its sample rate feeds a percent
        // draw made once here, so the sampling outcome stays fixed for this instance, and the
        // thread priority comes from ThreadPriorityHolder.
        TaskProperty(
            name = "ANR",
            priority = ThreadPriorityHolder.threadPriority,
            config = config ?: MonitorConfig.BugsnagMonitor(),
            isToggleOn = toggleOn,
            isSessionSample = true,
            isAttributesSampled = TaskSampler.sampleByPercent(
                config?.javaLogSampleRate ?: MonitorConfig.BugsnagMonitor().javaLogSampleRate
            )
        )
    }

    override val property: TaskProperty get() = taskProperty

    override fun getTask(): MonitoredTask {
        // The switch is read on every call rather than cached, so a change to ApmSwitches.toggle06
        // affects the next task created.
        return if (AnrFeatureConfig.isAnrTask2Enabled) {
            AnrTask2(property)
        } else {
            AnrTask(property)
        }
    }

}
