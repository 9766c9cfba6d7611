/*
 * Watches one path through Android's FileObserver and fans each event out to registered callbacks.
 * Watching starts when the first listener is added and stops when the listeners are cleared. Every
 * event also goes into a sliding window of timestamps, which logs a warning when warningCount
 * events arrive within warningInterval milliseconds. The listeners list is the lock shared by
 * adding, clearing and dispatching.
 */
package app.file

import android.os.FileObserver
import com.dalveren.luban.base.logger.LLog
import java.io.File
import java.util.LinkedList

internal class CacheFileObserver(
        file: File,
        mask: Int,
        private val warningCount: Int = 10,
        private val warningInterval: Long = 1000L
) : FileObserver(file.path, mask) {
    private val listeners = ArrayList<(Int, String?) -> Unit>()
    private val recentEvents = LinkedList<Long>()

    private fun checkEventFrequency() {
        recentEvents.add(System.currentTimeMillis())
        // The window keeps at most warningCount timestamps. Once it is full, the span from oldest
        // to newest is checked and then the oldest is dropped. Example: with the defaults of 10
        // and 1000, ten events within 800 ms log a warning with 800.
        if (recentEvents.size == warningCount) {
            val interval = recentEvents.last - recentEvents.first
            if (interval < warningInterval) {
                LLog.warn("CacheFileObserver", "[checkEventFrequently] $interval")
            }
            recentEvents.removeFirst()
        }
    }

    @Suppress("unused")
    suspend fun clearListeners(): CacheFileObserver {
        synchronized(listeners) {
            listeners.clear()
            stopWatching()
        }
        return this
    }

    private fun dispatchEvent(event: Int, path: String?) {
        // Callbacks run while the lock is held, so a slow listener delays addListener and
        // clearListeners calls from other threads.
        synchronized(listeners) {
            listeners.forEach {
                it.invoke(event, path)
            }
        }
    }

    @Suppress("unused")
    suspend fun addListener(listener: (Int, String?) -> Unit): CacheFileObserver {
        synchronized(listeners) {
            listeners.add(listener)
            // Only the step from zero to one listener starts watching, which includes the first
            // add after a clear. Any exception from startWatching is swallowed by runCatching.
            if (listeners.size == 1) {
                runCatching { startWatching() }
            }
        }
        return this
    }

    override fun onEvent(event: Int, path: String?) {
        checkEventFrequency()
        dispatchEvent(event, path)
    }

    companion object
}
