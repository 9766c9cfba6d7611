package com.dalveren.luban.common.utils.file

import android.util.Base64
import app.threads.ThreadDump
import java.io.File
import java.io.Writer

/** File reads and the process details a crash report's extra file carries. */
object FileUtils {

    /** The text of a file (e.g. under /proc), or "" when it can't be read. */
    fun readFile(path: String): String = try {
        File(path).readText()
    } catch (e: Throwable) {
        ""
    }

    fun readFileBytes(file: File?): ByteArray? = try {
        file?.readBytes()
    } catch (e: Throwable) {
        null
    }

    /** The file's bytes as Base64 without line breaks, or null when it can't be read. */
    fun encodeBase64(file: File): String? =
        readFileBytes(file)?.let { Base64.encodeToString(it, Base64.NO_WRAP) }

    fun copyFile(src: File, dst: File): Boolean = try {
        dst.parentFile?.mkdirs()
        src.copyTo(dst, overwrite = true)
        true
    } catch (e: Throwable) {
        false
    }

    /** The process's open file descriptors: their count and what each points at. */
    fun appendFdInfo(writer: Writer) {
        val fds = File("/proc/self/fd").listFiles() ?: emptyArray()
        writer.append("FD count: ").append(fds.size.toString()).append("\n")
        fds.forEach { fd ->
            val target = try {
                fd.canonicalPath
            } catch (e: Throwable) {
                "?"
            }
            writer.append(fd.name).append(" -> ").append(target).append("\n")
        }
    }

    /** The process's threads. */
    fun appendAdditionalData(writer: Writer) {
        writer.append("Threads: ").append(ThreadDump.dumpThreadNames()).append("\n")
    }

    /** The process's resource limits. */
    fun appendOtherData(writer: Writer) {
        writer.append("Limits:\n").append(readFile("/proc/self/limits")).append("\n")
    }
}
