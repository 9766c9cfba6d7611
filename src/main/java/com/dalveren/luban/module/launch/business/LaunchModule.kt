package com.dalveren.luban.module.launch.business

import com.dalveren.luban.api.launch.LaunchModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.manager.TaskManager
import app.config4.MonitorConfig
import app.launch2.LaunchTask
import app.launch2.LaunchTaskProvider
import app.custom.factories.TaskModule
import apm.config.ApmSwitches
import app.task2.TaskProvider

/**
 * Implementation of [LaunchModuleApi] and it is responsible for managing launch monitoring tasks.
 */
class LaunchModule : LaunchModuleApi, TaskModule {

    companion object {
        private const val TAG = "LAUNCH_Module"
    }

    // Looked up lazily from the task manager and cached once found
    private var task: LaunchTask? = null
        get() {
            // While no task is registered, every access repeats the lookup. Once a task is found,
            // it is kept for later calls.
            if (field == null) {
                field = TaskManager.getTask("LAUNCH") as LaunchTask?
            }
            return field
        }

    override fun taskFactory(): TaskProvider {
        return LaunchTaskProvider(ApmSwitches.launchMonitorOn, MonitorConfig.launchMonitor)
    }

    override fun install() {
        LLog.info(TAG, "LaunchModule install")
    }

    /**
     * 提供一个接口供外部手动激活 task，以数字作为标志
     */
    override fun reportNow(reportSource: Int) {
        // Does nothing when no LAUNCH task can be found.
        task?.reportLaunchImmediately(reportSource)
    }
}
