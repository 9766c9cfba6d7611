/*
 * Builds the native crash monitoring task. Its property fixes the name, takes its priority from
 * NativeCrashModeProvider.mode and falls back to a default monitor config when none is given.
 * Attribute sampling is decided once, when the factory is constructed.
 */
package app.nativecrash

import com.dalveren.luban.module.nativecrash.business.NativeCrashTask
import com.dalveren.luban.module.nativecrash.business.NativeCrashTask2
import com.dalveren.luban.module.task.TaskProperty
import app.config4.MonitorConfig
import app.task2.MonitoredTask
import app.task2.TaskProvider
import sampling.TaskSampler

internal class NativeCrashTaskFactory(
    isToggleOn: Boolean,
    nativeCrashConfig: MonitorConfig.BugsnagMonitor?,
) : TaskProvider {

    override val property: TaskProperty = TaskProperty(
        name = "NATIVE_CRASH",
        priority = NativeCrashModeProvider.mode,
        config = nativeCrashConfig ?: MonitorConfig.BugsnagMonitor(),
        isToggleOn = isToggleOn,
        false,
        false,
        isAttributesSampled = TaskSampler.sampleByPercent(
            (nativeCrashConfig ?: MonitorConfig.BugsnagMonitor()).crashAttributeSampleRate
        )
    )

    override fun getTask(): MonitoredTask {
        // Each call returns a new task, and the legacy switch selects NativeCrashTask2 instead of
        // NativeCrashTask.
        return if (NativeCrashConfig.isLegacyModeEnabled) NativeCrashTask2(property) else NativeCrashTask(property)
    }
}
