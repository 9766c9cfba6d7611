package app.looper3

import com.dalveren.luban.module.looper.business.monitor.MessageMonitor
import com.dalveren.luban.module.manager.TaskManager
import looper.LooperTask

interface LooperMonitor2 {

    fun startMonitor()

    // Forwards the message to the first MessageMonitor of the looper task, if any
    fun reportMessage(
        type: String,
        taskName: String?,
        startTimeMs: Long,
        endTimeMs: Long,
        costTimeMs: Long
    ) {
        // Nothing is recorded if there is no LOOPER task or no MessageMonitor. A task of another
        // type makes the cast throw.
        with(TaskManager.getTask("LOOPER") as LooperTask?) {
            this?.monitors?.filterIsInstance<MessageMonitor>()?.getOrNull(0)
                ?.recordFatMessage(type, taskName, startTimeMs, endTimeMs, costTimeMs)
        }
    }
}
