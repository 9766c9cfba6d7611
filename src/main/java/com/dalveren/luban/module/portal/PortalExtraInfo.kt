/*
 * Writes diagnostic dumps into a given directory, but only when the event is sampled. One method
 * writes a file with logcat, file descriptor, memory and CPU sections, and optionally extra data.
 * Another writes a JSON file built from stack traces. Both recreate their fixed-name file, so a
 * later dump to the same directory replaces the earlier one, and both route any error to
 * NonFatalExceptionHandler. copyIfSampled applies the same sampling gate to copying a file.
 */
package com.dalveren.luban.module.portal

import android.os.SystemClock
import app.anr.PortalDataCollector
import app.json2.JsonHelper2
import app.logcat.LogcatUtil
import com.dalveren.luban.base.filecache.extension.recreateFile
import com.dalveren.luban.base.filecache.extension.safelyAppend
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.utils.cpu.CpuTracker
import com.dalveren.luban.common.utils.file.FileUtils
import com.dalveren.luban.common.utils.memory.MemoryUtils
import com.dalveren.luban.threads.NonFatalExceptionHandler
import java.io.File

internal class PortalExtraInfo {
    companion object {
        val fdMemoryFileName = "log_fd_memory.txt"
        val threadsFileName = "threads.txt"
        val dumpTimeoutMs = 5000L

        /**
         * 样本出现的时候，才会进行dump
         */
        fun dumpExtraInfo(
            dirPath: String,
            collectOtherData: Boolean = false,
            occurTime: Long = SystemClock.uptimeMillis(),
            isSample: Boolean = true
        ) {
            // isSample defaults to true, so callers that omit it always dump.
            try {
                if (isSample.not()) {
                    LLog.debug("PortalExtraInfo", "drop attributeSampled")
                    return
                }
                LLog.debug("PortalExtraInfo", "dumpExtraInfo to dir $dirPath")
                val crashFile = File("$dirPath/$fdMemoryFileName")
                // Recreating the file first ensures the sections start from an empty file instead
                // of being appended to an older dump.
                crashFile.recreateFile()
                // Sections are written in a fixed order: logcat, file descriptors, memory, then
                // CPU info taken for occurTime. The optional data comes after, and the stream is
                // flushed at the end.
                crashFile.safelyAppend {
                    LogcatUtil.writeLogcat(it)
                    FileUtils.appendFdInfo(it)
                    it.append(MemoryUtils.getMemoryReport())
                    it.append("CPU info: ").append("\n").append(CpuTracker.cpuInfo(occurTime)).append("\n")

                    // collectOtherData defaults to false, so the additional and other data are
                    // written only when a caller asks for them.
                    if (collectOtherData) {
                        FileUtils.appendAdditionalData(it)
                        FileUtils.appendOtherData(it)
                    }
                    it.flush()
                }
            } catch (e: Throwable) {
                // Failures, including file write errors, are passed to NonFatalExceptionHandler
                // and never reach the caller.
                NonFatalExceptionHandler.handle(e)
            }
        }

        fun dumpThreadsInfo(dirPath: String, throwable: Throwable?, isSample: Boolean) {
            try {
                if (!isSample) {
                    LLog.debug("PortalExtraInfo", "drop attributeSampled")
                    return
                }
                LLog.debug("PortalExtraInfo", "dumpThreadsInfo to dir $dirPath")

                // throwable may be null and is passed on unchanged.
                val portalThreadList: List<PortalInfo.Thread> =
                    PortalDataCollector.buildStackTraceList(throwable, true)
                val threadsInfoStr = JsonHelper2.toJson(portalThreadList)

                val crashFile = File("$dirPath/$threadsFileName")
                crashFile.recreateFile()
                crashFile.safelyAppend {
                    // Wraps the serialized list under a threads key, giving {"threads":<json>}.
                    it.append("{\"threads\":")
                    it.append(threadsInfoStr)
                    it.append("}")
                    it.flush()
                }
            } catch (e: Throwable) {
                NonFatalExceptionHandler.handle(e)
            }
        }

        /**
         * Returns false when not sampled, otherwise copyFile's result. There is no try/catch here,
         * so anything copyFile throws reaches the caller.
         */
        fun copyIfSampled(srcFile: File, dstFile: File, isSample: Boolean): Boolean {
            if (!isSample) {
                LLog.debug("PortalExtraInfo", "drop attributeSampled")
                return false
            }
            return FileUtils.copyFile(srcFile, dstFile)
        }
    }
}
