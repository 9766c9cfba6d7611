package com.dalveren.luban.common.utils.system

import android.os.Build
import java.io.File

/** Process and device figures read from /proc: memory, threads, file descriptors and their limits. */
object SystemInfo {

    /** Fields of /proc/self/status, in kB (threads as a count). */
    class ProcessStatus(val vmSize: Long, val vmPeek: Long, val vmRss: Long, val threadCount: Int)

    class ThreadInfo(val threadCount: Int)

    /** Fields of /proc/meminfo, in kB. */
    class MemInfo(private val fields: Map<String, Long>) {
        fun totalKB(): Long = fields["MemTotal"] ?: 0L
    }

    private fun readKeyValues(path: String): Map<String, Long> = try {
        File(path).readLines().mapNotNull { line ->
            val parts = line.split(":", limit = 2)
            val value = parts.getOrNull(1)?.trim()?.split(Regex("\\s+"))?.firstOrNull()?.toLongOrNull()
            if (value == null) null else parts[0].trim() to value
        }.toMap()
    } catch (e: Throwable) {
        emptyMap()
    }

    fun processStatus(): ProcessStatus {
        val status = readKeyValues("/proc/self/status")
        return ProcessStatus(
            status["VmSize"] ?: 0L,
            status["VmPeak"] ?: 0L,
            status["VmRSS"] ?: 0L,
            (status["Threads"] ?: 0L).toInt()
        )
    }

    fun readMemInfo(): MemInfo = MemInfo(readKeyValues("/proc/meminfo"))

    fun getThreadInfo(): ThreadInfo =
        ThreadInfo(File("/proc/self/task").list()?.size ?: Thread.activeCount())

    fun getFdCount(): Int = File("/proc/self/fd").list()?.size ?: 0

    fun getFdLimit(): Int = readLimit("Max open files")

    fun getThreadLimit(): Int = readLimit("Max processes")

    /** The soft limit of one line of /proc/self/limits, or -1 when unknown. */
    private fun readLimit(name: String): Int = try {
        File("/proc/self/limits").readLines().firstOrNull { it.startsWith(name) }
            ?.substring(name.length)?.trim()?.split(Regex("\\s+"))?.firstOrNull()?.toIntOrNull() ?: -1
    } catch (e: Throwable) {
        -1
    }

    fun isArtRuntime(): Boolean = System.getProperty("java.vm.version")?.startsWith("2") == true

    fun isSystem64Bit(): Boolean? = Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()
}
