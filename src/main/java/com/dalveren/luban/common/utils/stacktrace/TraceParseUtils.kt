package com.dalveren.luban.common.utils.stacktrace

import com.dalveren.luban.common.model.portal.PortalInfo
import java.io.File

/** Reads the main thread's stack out of an ANR trace dump ("main" block, "at ..." frames). */
object TraceParseUtils {

    /** Where the dump came from: written by the SIGQUIT hook, or the system's traces file. */
    enum class TraceFileSource { HOOK, NORMAL }

    /** The parse outcome: code 0 with frames, or why there are none. */
    data class ErrorMsg(val code: Int, val msg: String)

    private val FRAME = Regex("""^\s*at (.+)\.([^.(]+)\((.*?)(?::(\d+))?\)""")

    fun parseTrace(path: String?, source: TraceFileSource): Pair<ErrorMsg, List<PortalInfo.StacktraceElement>> {
        val file = path?.let { File(it) }
        if (file == null || !file.exists()) {
            return Pair(ErrorMsg(1, "trace file not found (${source.name})"), emptyList())
        }
        val lines = try {
            file.readLines()
        } catch (e: Throwable) {
            return Pair(ErrorMsg(2, "read trace failed: ${e.message}"), emptyList())
        }
        val start = lines.indexOfFirst { it.startsWith("\"main\"") }
        if (start < 0) {
            return Pair(ErrorMsg(3, "no main thread in trace"), emptyList())
        }
        val frames = mutableListOf<PortalInfo.StacktraceElement>()
        for (line in lines.drop(start + 1)) {
            if (line.isBlank()) {
                break
            }
            val m = FRAME.find(line) ?: continue
            frames.add(
                PortalInfo.StacktraceElement(
                    method = m.groupValues[1] + "." + m.groupValues[2],
                    file = m.groupValues[3],
                    lineNumber = m.groupValues[4].toIntOrNull()
                )
            )
        }
        return if (frames.isEmpty()) {
            Pair(ErrorMsg(4, "no frames for main thread"), frames)
        } else {
            Pair(ErrorMsg(0, "ok"), frames)
        }
    }
}
