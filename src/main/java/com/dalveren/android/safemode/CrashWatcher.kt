package com.dalveren.android.safemode

import android.content.Context
import crash.CrashHandler
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches the process's uncaught exceptions through [CrashHandler]: each one's time is appended to
 * a file under filesDir, so crashes of earlier runs are counted too, and the listeners are told.
 */
object CrashWatcher : CrashHandler.CrashListener {

    interface CrashListener {
        fun onCrash()
    }

    private const val MAX_RECORDS = 20

    private val listeners = CopyOnWriteArrayList<CrashListener>()

    @Volatile
    private var recordFile: File? = null

    fun register(context: Context) {
        recordFile = File(context.filesDir, "safe_mode_crashes")
        CrashHandler.addListener(this)
    }

    fun addListener(listener: CrashListener) {
        listeners.addIfAbsent(listener)
    }

    /** The crashes recorded in the last [gapSeconds] seconds, this one included. */
    fun countCrashes(gapSeconds: Long): Int {
        val since = System.currentTimeMillis() - gapSeconds * 1000
        return readTimes().count { it >= since }
    }

    private fun readTimes(): List<Long> {
        val file = recordFile ?: return emptyList()
        return runCatching { file.readLines().mapNotNull { it.trim().toLongOrNull() } }.getOrDefault(emptyList())
    }

    @Synchronized
    override fun onUncaughtException(thread: Thread, ex: Throwable) {
        recordFile?.let { file ->
            runCatching {
                val times = readTimes().takeLast(MAX_RECORDS - 1) + System.currentTimeMillis()
                file.writeText(times.joinToString("\n"))
            }
        }
        for (listener in listeners) {
            runCatching { listener.onCrash() }
        }
    }
}
