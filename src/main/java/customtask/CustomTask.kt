/*
 * Runs once the task framework starts it and copies the custom-event monitor config into
 * CustomReporter's shared state. Sample rates are resolved here per event type, and the enabled
 * flag comes from the task's toggle.
 */
package customtask

import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.task.TaskProperty
import app.config4.MonitorConfig
import sampling.TaskSampler
import app.task2.TaskBase

class CustomTask(property: TaskProperty) : TaskBase(property) {
  override suspend fun run() {
    LLog.log(TAG, "CustomTask run $property")
    // A config of any other type throws ClassCastException here.
    val config = property.config as MonitorConfig.CustomEventMonitor
    CustomReporter.run {
      setSampleRateMap(
          config.sampleRates.map {
            it.eventType to resolveSampleRate(it.sampleRate, property.isSessionSample)
          }.toMap())
      setEnabled(property.isToggleOn)
    }
  }

  /**
   * With session sampling, a rate of 30 becomes 100 if TaskSampler.sampleByPercent(30) returns
   * true and 0 otherwise, decided once per run. Without it, 30 passes through unchanged.
   */
  private fun resolveSampleRate(originSampleRate: Int, sessionSample: Boolean) =
      if (sessionSample) {
        if (TaskSampler.sampleByPercent(originSampleRate)) 100 else 0
      } else {
        originSampleRate
      }

  companion object {
    private const val TAG = "CUSTOM_Task"
  }
}
