/*
 * Keeps a lazily created copy-on-write list of listeners and runs a given callback against each
 * one, letting subclasses forward calls to all subscribers.
 */
package com.dalveren.luban.common.observer

import com.dalveren.luban.threads.NonFatalExceptionHandler
import java.util.concurrent.CopyOnWriteArrayList

open class CallbackObserver<Listener> {
    @JvmField
    val listeners = lazy {
        CopyOnWriteArrayList<Listener>()
    }

    fun dispatch(block: (Listener) -> Unit) {
        // Iterates a snapshot, so adding or removing listeners during dispatch does not disturb
        // this pass.
        listeners.value.forEach {
            try {
                block(it)
            } catch (t: Throwable) {
                NonFatalExceptionHandler.handle(t)
            }
        }
    }

    fun getListeners(): CopyOnWriteArrayList<Listener> {
        return listeners.value
    }

    fun addListener(listener: Listener) {
        // A listener already present is not added again, so it gets one call per dispatch.
        listeners.value.addIfAbsent(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.value.remove(listener)
    }
}
