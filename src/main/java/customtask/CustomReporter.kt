/*
 * Holds process-wide switches for custom-event reporting, which CustomTask sets: a per-event-type
 * sample-rate map and an enabled flag. Both report paths apply the same gate, convert the event to
 * CustomInfo, look up its sample rate and pass it to PbReporter. They differ only in the
 * PbReporter call they make.
 */
package customtask

import com.dalveren.luban.common.utils.app.AppUtils
import com.dalveren.luban.module.custom.data.CustomEvent
import com.dalveren.luban.module.custom.data.CustomInfo
import com.dalveren.luban.module.custom.data.CustomPbInfo
import com.dalveren.luban.report.reporter_pb.PbReporter

class CustomReporter {
  companion object {
    /**
     * Keyed by event type, with rates on a 0–100 scale. Null until CustomTask has run.
     */
    private var sampleRateMap: Map<Int, Int>? = null
    private var enabled: Boolean = false

    fun getSampleRateMap() = sampleRateMap

    fun isEnabled() = enabled

    fun setSampleRateMap(map: Map<Int, Int>?) {
      sampleRateMap = map
    }

    fun setEnabled(enabled: Boolean) {
      CustomReporter.enabled = enabled
    }

    fun report(event: CustomEvent) {
      // The event passes when reporting is enabled, or when shouldReport accepts it even though
      // reporting is off.
      if (isEnabled() || shouldReport(event)) {
        val customInfo = toCustomInfo(event)
        // With a map of {9007 to 0}, type 9007 gets rate 0 and any other type gets 100. A null map
        // gives 100 to every type.
        val sampleRate = getSampleRateMap()?.get(customInfo.eventType) ?: 100
        PbReporter.report(CustomPbInfo(customInfo), true, sampleRate)
      }
    }

    /**
     * Same gate and rate lookup as report, but it sends through reportImmediately and forwards
     * syncReport to it.
     */
    fun reportSync(event: CustomEvent, syncReport: Boolean) {
      if (isEnabled() || shouldReport(event)) {
        val customInfo = toCustomInfo(event)
        val sampleRate = getSampleRateMap()?.get(customInfo.eventType) ?: 100
        PbReporter
            .reportImmediately(CustomPbInfo(customInfo), true, sampleRate, syncReport)
      }
    }

    fun toCustomInfo(event: CustomEvent): CustomInfo {
      return CustomInfo(event.getEventType()).apply {
        values = event.values
        dimensions = event.dimensions
        extra = event.label
      }
    }

    /**
     * Only event type 9007 on a fresh install bypasses the disabled flag.
     */
    private fun shouldReport(event: CustomEvent): Boolean {
      return event.getEventType() == 9007 && AppUtils.isFreshInstall
    }
  }
}
