/*
 * Turns an uncaught throwable and its thread into a crash record and sends it through PbReporter.
 * Heap ratio, file descriptor count and thread count are gathered only for OutOfMemoryError.
 */
package app.tellevia

import app.crash.JavaCrashOom
import com.dalveren.luban.common.utils.memory.MemoryUtils
import com.dalveren.luban.common.utils.system.SystemInfo
import com.dalveren.luban.module.javacrash.data.JavaCrashOOMPb
import com.dalveren.luban.report.reporter_pb.PbReporter

internal class CrashReporter {
    companion object {

        fun report(
            t: Thread,
            exception: Throwable,
        ) {
            val crashInfo = JavaCrashOom()
            crashInfo.threadName = t.name
            // A null message is stored as an empty string.
            crashInfo.exceptionMsg = exception.message ?: ""
            crashInfo.exceptionName = exception.javaClass.name
            crashInfo.isOOM = exception is OutOfMemoryError
            if (crashInfo.isOOM) {
                crashInfo.heapRatio = MemoryUtils.getHeapUsageRatio()
                // On ART this field is 0. Otherwise it holds the total RAM in GB reported by
                // MemoryUtils.
                crashInfo.vmRatio = if (SystemInfo.isArtRuntime()) 0f else MemoryUtils.getTotalRamGB()
                crashInfo.fdCount = SystemInfo.getFdCount()
                crashInfo.threadCount = SystemInfo.getThreadInfo().threadCount
            }
            PbReporter.report(JavaCrashOOMPb(crashInfo), true)
        }

    }
}
