/*
 * Takes one memory snapshot. The PSS values all come from a single debug memory info read, and the
 * heap used and available byte counts are divided by 1024 to give KiB, so 2,097,152 bytes becomes
 * 2048.
 */
package app.memory

import app.memory.snapshot.MemorySnapshot
import com.dalveren.luban.common.utils.memory.MemoryUtils

/**
 * [KiB] 采集 PSS / Dalvik / Native / Heap 等内存指标
 */
internal object MemorySampler {
    private const val BYTES_PER_KIB: Int = 1024

    fun sample(): MemorySnapshot {
        val debugInfo = MemoryUtils.getDebugMemoryInfo()
        // The raw debug info is kept in the snapshot so later summaries use this same read.
        return MemorySnapshot(
            totalPss = MemoryUtils.getTotalPss(debugInfo),
            nativePss = MemoryUtils.getNativePss(debugInfo),
            dalvikPss = MemoryUtils.getDalvikPss(debugInfo),
            dalvikHeapUsed = MemoryUtils.getUsedHeapMemory() / BYTES_PER_KIB,
            dalvikHeapAvailable = MemoryUtils.getAvailableHeapMemory() / BYTES_PER_KIB,
            debugInfo = debugInfo
        )
    }
}
