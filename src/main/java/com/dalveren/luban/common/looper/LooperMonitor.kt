package com.dalveren.luban.common.looper

import android.os.Looper
import android.util.Printer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches the main looper's messages through its message-logging Printer: each listener hears when
 * a message starts and ends dispatching, which is what the block, lag and frame monitors time.
 */
object LooperMonitor : Printer {

    /** Hears every main-looper message; the Compat calls keep start and end paired. */
    interface Listener {
        fun isValid(): Boolean

        fun isHasDispatchStart(): Boolean

        fun setHasDispatchStart(flag: Boolean)

        fun onDispatchStart(o: Any?)

        fun onDispatchEnd(o: Any?)

        fun onDispatchStartCompat(o: Any?) {
            if (isValid()) {
                setHasDispatchStart(true)
                onDispatchStart(o)
            }
        }

        fun onDispatchEndCompat(o: Any?) {
            if (isHasDispatchStart()) {
                setHasDispatchStart(false)
                onDispatchEnd(o)
            }
        }
    }

    /** A listener that arms a watchdog when a message starts and disarms it when it ends. */
    interface Observer : Listener {
        fun hasDispatchStart(): Boolean

        fun startWatchDog(msg: Any?)

        fun cancelWatchDog(msg: Any?)

        fun onLooperStart(msg: Any?) {
            if (isValid()) {
                setHasDispatchStart(true)
                startWatchDog(msg)
            }
        }

        fun onLooperEnd(msg: Any?) {
            if (hasDispatchStart()) {
                setHasDispatchStart(false)
                cancelWatchDog(msg)
            }
        }

        override fun isHasDispatchStart(): Boolean = hasDispatchStart()

        override fun onDispatchStart(o: Any?) = startWatchDog(o)

        override fun onDispatchEnd(o: Any?) = cancelWatchDog(o)

        override fun onDispatchStartCompat(o: Any?) = onLooperStart(o)

        override fun onDispatchEndCompat(o: Any?) = onLooperEnd(o)
    }

    val instance: LooperMonitor
        get() = this

    private val listeners = CopyOnWriteArrayList<Listener>()

    @Volatile
    private var installed = false

    fun register(listener: Listener) = addListener(listener)

    fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        install()
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    @Synchronized
    private fun install() {
        if (!installed) {
            Looper.getMainLooper().setMessageLogging(this)
            installed = true
        }
    }

    override fun println(x: String?) {
        if (x == null) {
            return
        }
        if (x.startsWith(">>>>> Dispatching")) {
            listeners.forEach { it.onDispatchStartCompat(x) }
        } else if (x.startsWith("<<<<< Finished")) {
            listeners.forEach { it.onDispatchEndCompat(x) }
        }
    }
}
