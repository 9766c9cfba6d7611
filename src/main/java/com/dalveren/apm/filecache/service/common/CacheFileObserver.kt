/*
 * Wraps an Android FileObserver on one file so several callbacks can share it: register starts
 * watching when the first listener is added, and unRegister or clearRegister stops it once none
 * remain. Each event passes through a sliding window of recent arrival times that logs bursts,
 * then goes to every listener in registration order. A coroutine Mutex serialises the register
 * calls, and the listener list is also synchronized because onEvent runs on the observer's own
 * thread.
 */
package com.dalveren.apm.filecache.service.common

import android.annotation.SuppressLint
import android.os.FileObserver
import com.dalveren.apm.base.log.ApmLog
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.util.ArrayList
import java.util.LinkedList

@SuppressLint("UseSynchronizedList")
class CacheFileObserver(
    private val file: File,
    private val mask: Int,
    private val warningCount: Int = 10,
    private val warningInterval: Long = 1 * 1000,
) : FileObserver(file, mask) {
    private companion object {
        const val TAG = "CacheFileObserver"
    }

    private val mutex by lazy { Mutex() }

    private val eventListeners = ArrayList<(event: Int, path: String?) -> Unit>()
    private val eventTimes = LinkedList<Long>()

    // Logs when the last warningCount events arrived within warningInterval ms
    private fun checkEventFrequently() {
        // With the defaults 10 and 1000, the tenth timestamp triggers a check; if it is 800 ms
        // after the first, the gap is logged. Then the oldest is dropped, so each later event
        // compares a fresh window of ten.
        eventTimes.addLast(System.currentTimeMillis())
        if (eventTimes.size == warningCount) {
            val duration = eventTimes.last - eventTimes.first
            if (duration < warningInterval) {
                ApmLog.e(TAG, "[checkEventFrequently] $duration")
            }
            eventTimes.removeFirst()
        }
    }

    override fun onEvent(event: Int, path: String?) {
        checkEventFrequently()
        invokeListeners(event, path)
    }

    private fun handleEvent(event: Int, path: String?) {
        invokeListeners(event, path)
    }

    private fun invokeListeners(event: Int, path: String?) {
        synchronized(eventListeners) {
            eventListeners.forEach { it.invoke(event, path) }
        }
    }

    /**
     * Only the add that makes the size one starts watching, so later listeners reuse the running
     * observer; this is returned for chaining.
     */
    suspend fun register(listener: (event: Int, path: String?) -> Unit): CacheFileObserver = mutex.withLock {
        synchronized(eventListeners) { eventListeners.add(listener) }
        if (eventListeners.size == 1) {
            startWatching()
        }
        this
    }

    suspend fun unRegister(listener: (event: Int, path: String?) -> Unit): CacheFileObserver = mutex.withLock {
        synchronized(eventListeners) { eventListeners.remove(listener) }
        if (eventListeners.isEmpty()) {
            stopWatching()
        }
        this
    }

    suspend fun clearRegister(): CacheFileObserver = mutex.withLock {
        synchronized(eventListeners) { eventListeners.clear() }
        // Stops watching even when the list was already empty.
        stopWatching()
        this
    }
}
