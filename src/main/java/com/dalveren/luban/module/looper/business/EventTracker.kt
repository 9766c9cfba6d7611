/*
 * Reports the stages of message-queue and trace dumping as metric events. Each public reporter
 * packs its arguments into one event through reportEvent: the first value is always the Phase id,
 * later values are the call's numbers converted to Double, and the first dimension is the phase
 * name. reportEvent looks up the CustomModuleApi, creates an event with the same id for every
 * phase, lets the caller fill it, then calls reset on it. Failures in any step are logged and
 * never reach the caller.
 */
package com.dalveren.luban.module.looper.business

import android.os.SystemClock
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import appstate.AppContextHolder
import app.event.MetricEvent
import app.spear.SpearServiceRegistry

object EventTracker {
    /**
     * Returns the object itself, so EventTracker.instance.x() and EventTracker.x() have the same
     * effect.
     */
    val instance get() = this

    /**
     * Each stage's id is sent as the first value and its name as the first dimension; ids run 0 to
     * 5 in declaration order.
     */
    enum class Phase(val eventId: Int, val eventName: String) {
        TASK_START(0, "task_start"),
        REQUEST_DUMP_MESSAGE(1, "request_dump_message"),
        DUMP_TRACE_START(2, "dump_trace_start"),
        DUMP_TRACE_END(3, "dump_trace_end"),
        COLLECT_ALL_MESSAGE(4, "collect_all_message"),
        COLLECT_MESSAGE_FINISHED(5, "collect_message_finished")
    }

    fun anrRequestDumpMessage(anrOccurTime: Long) {
        try {
            // Elapsed time on the uptime clock, so anrOccurTime must come from
            // SystemClock.uptimeMillis; for example, 10000 passed in at uptime 10350 yields 350.
            val dumpInterval = SystemClock.uptimeMillis() - anrOccurTime
            reportEvent {
                it.addValue(Phase.REQUEST_DUMP_MESSAGE.eventId.toDouble())
                it.addValue(dumpInterval.toDouble())
                it.addValue(anrOccurTime.toDouble())
                it.addDimension(Phase.REQUEST_DUMP_MESSAGE.eventName)
            }
        } catch (t: Throwable) {
            LLog.d("EventTracker", "anrRequestDumpMessage, msg: ${t.message}")
        }
    }

    fun reportCollectAllMessage(queueSize: Long, lastExpiredStartTime: Long, lastExpiredWallTime: Long, startTime: Long, endTime: Long) {
        try {
            reportEvent {
                it.addValue(Phase.COLLECT_ALL_MESSAGE.eventId.toDouble())
                // Value order is what readers of the event rely on: after the id come queue size,
                // the two last-expired times, then start and end time.
                it.addValue(queueSize.toDouble())
                it.addValue(lastExpiredStartTime.toDouble())
                it.addValue(lastExpiredWallTime.toDouble())
                it.addValue(startTime.toDouble())
                it.addValue(endTime.toDouble())
                it.addDimension(Phase.COLLECT_ALL_MESSAGE.eventName)
            }
        } catch (t: Throwable) {
            LLog.d("EventTracker", "collectAllMessage, msg: ${t.message}")
        }
    }

    fun reportCollectMessageFinished(collectEmpty: Boolean, collectSize: Int, startTime: Long, endTime: Long) {
        try {
            reportEvent {
                it.addValue(Phase.COLLECT_MESSAGE_FINISHED.eventId.toDouble())
                it.addValue(collectSize.toDouble())
                it.addValue(startTime.toDouble())
                it.addValue(endTime.toDouble())
                it.addDimension(Phase.COLLECT_MESSAGE_FINISHED.eventName)
                it.addDimension(collectEmpty.toString())
            }
        } catch (t: Throwable) {
            LLog.d("EventTracker", "collectMessageFinished, msg: ${t.message}")
        }
    }

    fun dumpTraceStart(startTime: Long, msgId: Long) {
        try {
            reportEvent {
                it.addValue(Phase.DUMP_TRACE_START.eventId.toDouble())
                it.addValue(startTime.toDouble())
                it.addValue(msgId.toDouble())
                it.addDimension(Phase.DUMP_TRACE_START.eventName)
            }
        } catch (t: Throwable) {
            LLog.d("EventTracker", "dumpTraceStart, msg: ${t.message}")
        }
    }

    fun reportDumpTraceEnd(startTime: Long, endTime: Long, msgId: Long, emptyTrace: Boolean) {
        try {
            reportEvent {
                it.addValue(Phase.DUMP_TRACE_END.eventId.toDouble())
                it.addValue(startTime.toDouble())
                it.addValue(endTime.toDouble())
                it.addValue(msgId.toDouble())
                it.addDimension(Phase.DUMP_TRACE_END.eventName)
                it.addDimension(emptyTrace.toString())
            }
        } catch (t: Throwable) {
            LLog.d("EventTracker", "dumpTraceStart, msg: ${t.message}")
        }
    }

    fun reportEvent(addParams: (MetricEvent) -> Unit) {
        try {
            // Falls back to the registered factory when the loader yields no service
            val customModuleApi = kotlin.runCatching {
                SpearServiceLoader.getService(CustomModuleApi::class.java)
            }.getOrNull() ?: if (AppContextHolder.defaultFlag) {
                SpearServiceRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                    ?: throw RuntimeException("get ${CustomModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                kotlin.runCatching {
                    SpearServiceRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                }.getOrNull()
            }

            // A null api or a null event from newEvent both end in the debug log below rather than
            // an exception.
            val event = customModuleApi?.newEvent(9057)
            if (event != null) {
                addParams(event)
                event.reset()
            } else {
                LLog.d("EventTracker", "Fail to Create CrashEvent(9057).")
            }
        } catch (t: Throwable) {
            LLog.e("EventTracker", t)
        }
    }
}
