package com.dalveren.luban.module.memory.business

import apm.config.ApmSwitches
import app.config4.MonitorConfig
import app.custom.factories.TaskModule
import app.memory.MemoryTaskImpl
import app.task2.TaskProvider
import com.dalveren.luban.api.memory.MemoryModuleApi
import kotlinx.coroutines.ExperimentalCoroutinesApi

/** The memory monitor's module: hands TaskManager the memory usage task under its toggle and config. */
@ExperimentalCoroutinesApi
class MemoryModule : MemoryModuleApi, TaskModule {
    override fun taskFactory(): TaskProvider =
        MemoryTaskImpl(ApmSwitches.memoryUsageMonitorOn, MonitorConfig.memoryUsageMonitor)
}
