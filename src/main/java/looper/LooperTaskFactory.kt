/*
 * Supplies the LOOPER task property and builds a LooperTask from it, using a default
 * LooperMonitor2 config when none is given.
 */
package looper

import com.dalveren.luban.module.task.TaskProperty
import app.config4.MonitorConfig
import app.task2.MonitoredTask
import app.task2.TaskProvider

internal class LooperTaskFactory(toggleOn:Boolean,config:MonitorConfig.LooperMonitor2?):TaskProvider{
        override val property: TaskProperty = TaskProperty(
            "LOOPER",
            2,
            config?:MonitorConfig.LooperMonitor2(),
            toggleOn,
            false
        )

        /**
         * Each call creates a new LooperTask with the same property.
         */
        override fun getTask(): MonitoredTask {
            return LooperTask(property)
        }
    }
