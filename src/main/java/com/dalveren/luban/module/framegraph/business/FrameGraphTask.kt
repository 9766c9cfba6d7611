package com.dalveren.luban.module.framegraph.business

import android.content.Context
import android.os.Looper
import app.config4.MonitorConfig.FastProfileMonitor
import app.task2.MonitoredTask
import app.task2.TaskBase
import app.task2.TaskProvider
import appstate.AppContextHolder
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.faststack.FastProfile
import com.dalveren.luban.faststack.FastStack
import com.dalveren.luban.module.task.TaskProperty

/** FRAME_GRAPH: on under the frame graph switch, sampled per session (per mille) by its config's sample rate. */
class FrameGraphTaskProvider(toggleOn: Boolean, config: FastProfileMonitor?) : TaskProvider {
    override val property = TaskProperty(
        name = "FRAME_GRAPH",
        priority = 1,
        config = config ?: FastProfileMonitor(),
        isToggleOn = toggleOn,
        isSessionSample = true,
    )

    override fun getTask(): MonitoredTask = FrameGraphTask(property)
}

/** Starts FastStack's sampling of the main thread at the config's interval, keeping at most its stack count. */
class FrameGraphTask(property: TaskProperty) : TaskBase(property) {
    override suspend fun run() {
        val config = property.config as FastProfileMonitor
        val result = FastStack.initIfNeed(AppContextHolder.instance.appContext as Context)
        if (result == 0) {
            val main = Looper.getMainLooper().thread
            FastProfile.dumpInterval = config.interval
            FastProfile.maxDumpCount = config.maxStackCount
            FastProfile.stackHandle = FastStack.startSampling(main, main.id, config.interval, config.maxStackCount)
        }
        FastProfile.initState.set(result)
        LLog.info("FRAME_GRAPH_Task", "FrameGraphTask run: FastStack init $result, interval ${config.interval} ms")
    }
}
