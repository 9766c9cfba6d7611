/*
 * Installs itself as the JVM default uncaught-exception handler when the object is first accessed,
 * and keeps the earlier handler to chain to.
 */
package crash

import com.dalveren.android.safemode.CrashWatcher
import java.lang.Thread.UncaughtExceptionHandler
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Notifies registered listeners of uncaught exceptions, then passes them on to the previous default handler.
 */
object CrashHandler : UncaughtExceptionHandler {

    private var previousHandler: UncaughtExceptionHandler? = null
    private val listeners: ConcurrentLinkedQueue<CrashListener> =
        ConcurrentLinkedQueue()

    init {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * Accepts a CrashWatcher, which must be a CrashListener. The contains check skips any listener
     * equal to one already registered.
     */
    fun addListener(listener: CrashWatcher) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun uncaughtException(
        thread: Thread,
        ex: Throwable
    ) {
        // The concurrent queue lets listeners be added while this loop iterates, without a
        // ConcurrentModificationException.
        for (listener in listeners) {
            listener.onUncaughtException(thread, ex)
        }
        if (previousHandler != null) {
            previousHandler!!.uncaughtException(thread, ex)
        }
    }

    interface CrashListener {
        fun onUncaughtException(
            thread: Thread,
            ex: Throwable
        )
    }
}
