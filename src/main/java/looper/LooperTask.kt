/*
 * Runs Looper monitoring as a task. The constructor picks message, idle-handler and touch-event
 * monitors from the config flags. run applies the config to LooperConfig, may register the lag
 * receiver, and then starts the chosen monitors on an IO thread. Monitors are chosen only once, at
 * construction, so later config changes do not add or remove any.
 */
package looper

import lag.MonitorCallback
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.looper.business.DataCollector
import com.dalveren.luban.module.looper.business.monitor.IdleHandlerMonitor
import com.dalveren.luban.module.looper.business.monitor.MessageMonitor
import com.dalveren.luban.module.looper.business.monitor.TouchEventMonitor
import com.dalveren.luban.module.task.TaskProperty
import app.config4.MonitorConfig
import appstate.AppContextHolder
import app.looper3.LooperMonitor2
import sampling.TaskSampler
import app.task2.TaskBase
import app.dispatch2.ThreadPoolUtils

/**
 * Task implementation for Looper monitoring
 */
internal class LooperTask(property: TaskProperty) : TaskBase(property) {
    val monitors: List<LooperMonitor2>

    init {
        val monitorList = mutableListOf<LooperMonitor2>()
        val config = property.config as MonitorConfig.LooperMonitor2

        // The message monitor needs both its flag and a successful sampling draw against
        // messageSampleRate.
        if (config.messageOn && TaskSampler.sampleByPercent(config.messageSampleRate)) {
            monitorList.add(MessageMonitor(MonitorCallback))
        }

        if (config.idleHandlerOn) {
            monitorList.add(IdleHandlerMonitor(MonitorCallback))
        }

        if (config.touchEventOn) {
            // TouchEventMonitor is a single shared object, so its callback is set on that one
            // instance.
            monitorList.add(TouchEventMonitor.apply { callback = MonitorCallback })
        }

        monitors = monitorList
    }

    override suspend fun run() {
        LLog.info(TAG, "LooperTask run: $property")
        val config = property.config as MonitorConfig.LooperMonitor2
        // Applied before the monitors start so that they read the current thresholds from
        // LooperConfig.
        LooperConfig.applyConfig(config)

        if (AppContextHolder.bypassFlag || AppContextHolder.defaultFlag) {
            DataCollector.registerLagReceiver()
        }

        // A second sampling draw gates every monitor; if it fails, none of them start even though
        // they were built.
        if (TaskSampler.sampleByPercent(calculatePriority())) {
            ThreadPoolUtils.executeIo {
                monitors.forEach { it.startMonitor() }
            }
        }
    }

    companion object {
        private const val TAG = "LOOPER_Task"
    }
}
