/*
 * Provides the JAVA_CRASH monitored task. It falls back to a default BugsnagMonitor whenever no
 * config is given, both for the task config and for the attribute sample rate.
 */
package app.tellevia

import app.config4.MonitorConfig
import app.task2.MonitoredTask
import app.task2.TaskProvider
import com.dalveren.luban.module.javacrash.business.JavaCrashTask
import com.dalveren.luban.module.task.TaskProperty
import sampling.TaskSampler

internal class JavaCrashTaskFactory(toggle: Boolean, config: MonitorConfig.BugsnagMonitor?) : TaskProvider {

    /**
     * isAttributesSampled is drawn once, when the factory is constructed, so every task from
     * getTask shares that outcome.
     */
    override val property = TaskProperty(
        name = "JAVA_CRASH",
        priority = 2,
        config = config ?: MonitorConfig.BugsnagMonitor(),
        isToggleOn = toggle,
        isSessionSample = true,
        isAttributesSampled = TaskSampler.sampleByPercent(
            config?.crashAttributeSampleRate ?: MonitorConfig.BugsnagMonitor().crashAttributeSampleRate
        )
    )

    override fun getTask(): MonitoredTask {
        // Each call makes a new JavaCrashTask over the same property.
        return JavaCrashTask(property)
    }
}
