package com.dalveren.luban.common.utils.memory

import android.os.Debug

/** The process's memory figures from Debug.MemoryInfo, as a map (kB values) and as a text table. */
object MemoryInfoUtils {

    /** Total, Java heap, native heap, code, stack, graphics and private-other PSS; with others, every stat. */
    fun summary(info: Debug.MemoryInfo?, withAllStats: Boolean): Map<String, String> {
        val memoryInfo = info ?: Debug.MemoryInfo().also { Debug.getMemoryInfo(it) }
        val result = linkedMapOf(
            "total_pss" to memoryInfo.totalPss.toString(),
            "dalvik_pss" to memoryInfo.dalvikPss.toString(),
            "native_pss" to memoryInfo.nativePss.toString(),
            "other_pss" to memoryInfo.otherPss.toString(),
        )
        if (withAllStats) {
            memoryInfo.memoryStats.forEach { (key, value) -> result[key] = value }
        }
        return result
    }

    fun dumpMemoryInfoTable(): String =
        summary(null, true).entries.joinToString("\n") { (key, value) -> key.padEnd(32) + value + " kB" }
}
