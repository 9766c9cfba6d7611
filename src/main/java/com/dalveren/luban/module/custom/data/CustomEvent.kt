/*
 * Gathers a metric event's label, up to 30 numeric values and up to 30 string dimensions, then
 * hands the event to CustomReporter when send or reset is called. Every mutator and both reporting
 * methods are @Synchronized on the instance, so additions and reporting run one at a time per
 * event. An addition that would go past 30 entries is reported to ErrorReporter and dropped. Each
 * mutator returns this, so calls can be chained.
 */
package com.dalveren.luban.module.custom.data

import app.errors.ErrorReporter
import app.event.MetricEvent
import apm.config.ApmSwitches
import com.dalveren.luban.common.debugwindow.DebugView
import customtask.CustomReporter
import com.dalveren.android.foody.kit.common.LazyFactory

class CustomEvent(private val eventType: Int, ) :
  MetricEvent {

    var label: String? = null
    val values: ArrayList<Double> by LazyFactory.create { ArrayList<Double>() }
    val dimensions: ArrayList<String> by LazyFactory.create { ArrayList<String>() }

    @Synchronized
    override fun send() {
      CustomReporter.report(this)
      // App launch events are also kept for the debug window
      if (eventType == 9007 && ApmSwitches.toggle04) {
        val customInfo = CustomReporter.toCustomInfo(this)
        try {
          if (ApmSwitches.toggle04) {
            DebugView.api?.saveCache("APP_LAUNCH", customInfo)
          }
        } catch (e: Throwable) {
          // A failure while caching is printed and swallowed, so send() still returns normally.
          e.printStackTrace()
        }
      }
    }

    @Synchronized
    override fun reset() {
        // Hands the event to reportSync together with the trackerSyncReport switch; nothing is
        // cleared here.
        CustomReporter.reportSync(this, ApmSwitches.trackerSyncReport)
    }

    fun getEventType(): Int {
        return eventType
    }

    companion object {
        @JvmStatic
        fun create(eventType: Int): CustomEvent {
            return CustomEvent(eventType)
        }
    }

    @Synchronized
    override fun addDimension(dimension: String): CustomEvent {
        // The size is checked before adding, so with 30 dimensions stored, size >= 30 holds and
        // the 31st is rejected.
        if (dimensions.size >= 30) {
            ErrorReporter.report("dimension($dimension) put failed for exceeding max limit 30")
        } else {
            dimensions.add(dimension)
        }
        return this
    }

    @Synchronized
    override fun setDimensions(newDimensions: List<String>): CustomEvent {
        // All-or-nothing: with 28 stored and 3 given, 31 > 30, so none of the 3 is added. New
        // entries are appended to the existing ones, not swapped in for them.
        if (dimensions.size + newDimensions.size > 30) {
            ErrorReporter.report("$newDimensions dimensions put failed, existed: ${dimensions.size}, input: ${newDimensions.size}, max: 30")
        } else {
            dimensions.addAll(newDimensions)
        }
        return this
    }

    @Synchronized
    override fun addValue(value: Double): CustomEvent {
        if (values.size >= 30) {
            ErrorReporter.report("value($value) put failed for exceeding max limit 30")
        } else {
            values.add(value)
        }
        return this
    }

    @Synchronized
    override fun setValues(newValues: List<Double>): CustomEvent {
        // Same all-or-nothing rule as setDimensions: with 30 stored, even a one-element list is
        // refused.
        if (values.size + newValues.size > 30) {
            ErrorReporter.report("${newValues.size} values put failed, existed: ${values.size}, input: ${newValues.size}, max: 30")
        } else {
            values.addAll(newValues)
        }
        return this
    }
}
