package com.dalveren.luban.module.image.business

import app.config4.MonitorConfig
import app.task2.MonitoredTask
import app.task2.TaskBase
import app.task2.TaskProvider
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.task.TaskProperty

/** The image monitor's task: under its toggle and config (sampled by TaskManager), it turns the module's reports on. */
class ImageTaskProvider(toggleOn: Boolean, config: MonitorConfig.ImageMonitor?) : TaskProvider {

    override val property: TaskProperty =
        TaskProperty(
            NAME,
            1,
            config ?: MonitorConfig.ImageMonitor(),
            toggleOn,
            autoFinish = true
        )

    override fun getTask(): MonitoredTask = ImageTask(property)

    companion object {
        internal const val NAME = "IMAGE"
    }
}

class ImageTask(property: TaskProperty) : TaskBase(property) {
    override suspend fun run() {
        super.run()
        LLog.info(TAG, "ImageTask run, toggle ${property.isToggleOn}")
        ImageModule.reportEnabled = property.isToggleOn
    }

    companion object {
        private const val TAG = "IMAGE_Task"
    }
}
