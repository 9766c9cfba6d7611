package app.memory.snapshot

import android.os.Debug

/** One memory sample [KiB]: total, native and Dalvik PSS, the Java heap's use, and the Debug.MemoryInfo read. */
data class MemorySnapshot(
    val totalPss: Int,
    val nativePss: Int,
    val dalvikPss: Int,
    val dalvikHeapUsed: Long,
    val dalvikHeapAvailable: Long,
    val debugInfo: Debug.MemoryInfo?
)
