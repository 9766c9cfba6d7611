/*
 * Registers the custom-event monitor with the task framework by exposing its TaskProperty and
 * building a CustomTask from it.
 */
package customtask

import com.dalveren.luban.module.task.TaskProperty
import app.config4.MonitorConfig
import app.task2.MonitoredTask
import app.task2.TaskProvider

class CustomTaskWrapper(toggleOn: Boolean, config: MonitorConfig.CustomEventMonitor?) : TaskProvider {

  /**
   * A null config is replaced by a default CustomEventMonitor, so the cast in CustomTask.run
   * always finds that type.
   */
  override val property: TaskProperty =
      TaskProperty(
          NAME,
          1,
          config ?: MonitorConfig.CustomEventMonitor(),
          toggleOn,
          autoFinish = true)

  /**
   * Each call builds a new task that shares this one property.
   */
  override fun getTask(): MonitoredTask {
    return CustomTask(property)
  }

  companion object {
    internal const val NAME = "CUSTOM"
  }
}
