/*
 * Acts as a single LogSink that passes each log call on to a synchronized set of sinks, which
 * callers add to and remove from.
 */
package com.dalveren.luban.common.rn_bridge

import com.dalveren.luban.base.logger.LLog
import app.log.LogSink
import com.dalveren.android.foody.kit.common.LazyFactory
import java.util.Collections

// Forwards every message to all registered callbacks
object AddonMgr : LogSink {

    @JvmField
    val listeners: Lazy<MutableSet<LogSink>> = LazyFactory.create {
        Collections.synchronizedSet(mutableSetOf<LogSink>())
    }

    @Synchronized
    override fun log(type: String?, text: Any?) {
        try {
            // Copies the set while holding its lock, so callbacks run outside that lock and a sink
            // that adds or removes sinks does not break iteration.
            listeners.value.let { set -> synchronized(set) { set.toList() } }.forEach { callback ->
                callback.log(type, text)
            }
        } catch (t: Throwable) {
            LLog.error("AddonMgr", t, "")
        }
    }

    fun getListeners(): MutableSet<LogSink> {
        return listeners.value
    }

    fun addCallback(callback: LogSink) {
        // Adding a sink that is already in the set has no effect.
        listeners.value.add(callback)
    }

    fun removeCallback(callback: LogSink) {
        listeners.value.remove(callback)
    }
}
