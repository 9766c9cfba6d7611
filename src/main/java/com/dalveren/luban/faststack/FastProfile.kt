/*
 * Turns call-stack samples from FastStack into trace output. collectSamples pulls timestamped
 * stacks through the native handle in stackHandle. It then walks consecutive samples, emitting "B"
 * events for frames that appear and "E" events for frames that vanish. writeFiles recreates the
 * target files and hands writers to dumpAll, which fills the OtherData summary and writes JSON,
 * the compact trace and the raw text, in that order. Both write paths return false unless
 * initState holds 0, and sampling yields nothing while stackHandle is 0.
 */
package com.dalveren.luban.faststack

import android.content.Context
import android.os.Process
import androidx.annotation.WorkerThread
import appstate.AppContextHolder
import app.json2.JsonHelper2
import app.albedor.PageTrackingInitializer
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.foreground.AppForegroundMgr
import profile.trace.ProfileData
import profile.trace.ProfileData.OtherData
import profile.trace.ProfileData.Event as TraceEvent
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Stack
import java.util.TreeSet
import java.util.concurrent.atomic.AtomicInteger

object FastProfile {
    /**
     * Output is the otherData JSON and a blank line, then each sample's timestamp key followed by
     * its frames on tab-indented lines, with samples separated by blank lines; samples follow the
     * map's own iteration order.
     */
    fun writeText(out: Appendable, otherData: OtherData?, data: Map<Long, List<String>>) {
        out.append(JsonHelper2.toJson(otherData))
        out.append("\n\n")
        data.forEach { (k, v) ->
            out.append(k.toString())
            out.append(":\n")
            out.append(v.joinToString("\n") { "\t" + it })
            out.append("\n\n")
        }
    }

    // Writes the sorted frame names and timestamps, then each event as "timeIndex:phase:nameIndex".
    fun writeTrace(out: Appendable, otherData: OtherData?, list: MutableList<TraceEvent>) {
        out.append(JsonHelper2.toJson(otherData))
        out.append("\n\n")
        // Both sets are sorted, so each index in an event line is a position in the matching
        // header line; indexOf scans the set linearly for every event.
        val names = TreeSet(list.map { traceEvent: TraceEvent -> traceEvent.name }.toSet())
        // The comparator gives plain ascending numeric order.
        val times = TreeSet(
            Comparator { left: Long, right: Long ->
                left.compareTo(right)
            }
        )
        times.addAll(list.map { traceEvent: TraceEvent -> traceEvent.timestamp }.toSet())
        out.append(names.joinToString(","))
        out.append("\n")
        out.append(times.joinToString(","))
        out.append("\n")
        list.forEach {
            out.append(times.indexOf(it.timestamp).toString())
            out.append(":")
            out.append(it.phase)
            out.append(":")
            out.append(names.indexOf(it.name).toString())
            out.append("\n")
        }
    }

    /**
     * FastStack is initialised once, on first read, with the application context; any throwable
     * becomes -7 instead of propagating.
     */
    private val fastStackInitResult by lazy {
        try {
            FastStack.initIfNeed(AppContextHolder.instance.appContext as Context)
        } catch (e: Throwable) {
            -7
        }
    }

    @WorkerThread
    fun dump(
        json: File?,
        text: File? = null,
        trace: File? = null,
        eventType: String? = null,
        eventId: String? = null,
        buildId: String? = null
    ): Boolean {
        // The json file becomes traceFile, text becomes metaFile and trace becomes outputFile,
        // which is how writeFiles opens them; buildId is never stored as null.
        return writeFiles(
            ProfileData().apply {
                otherData = OtherData().apply {
                    this.eventId = eventId
                    this.eventType = eventType
                    this.buildId = buildId.orEmpty()
                }
                traceFile = json
                metaFile = text
                outputFile = trace
            }
        )
    }

    /**
     * dumpAll's logging divides these timestamps by a million to get milliseconds, treating them
     * as nanoseconds; originData keeps each raw sample keyed by its timestamp, while data holds
     * the derived events.
     */
    data class Result(
        val firstTimestamp: Long,
        val lastTimestamp: Long,
        val originData: Map<Long, List<String>>,
        val data: MutableList<TraceEvent>
    ){}

    /**
     * Returns null when stackHandle is 0 or when dumpSampling adds no samples to the map.
     */
    fun collectSamples(startTimestampNanosecond: Long): Result? {
        val begin = System.currentTimeMillis()
        return try {
            if (stackHandle != 0L) {
                val result = mutableListOf<TraceEvent>()
                val origin = mutableMapOf<Long, MutableList<String>>()
                // dumpSampling fills origin with stacks keyed by timestamp and returns the
                // timestamp used to close the final stack.
                val lastTimestamp = FastStack.dumpSampling(stackHandle, false, startTimestampNanosecond, origin)

                val start = System.currentTimeMillis()
                // origin is a LinkedHashMap, so samples are walked in the order dumpSampling
                // inserted them.
                val iterator = origin.toList().listIterator()
                if (iterator.hasNext()) {
                    var last = iterator.next()
                    val firstTimestamp = last.first
                    // The first sample opens all of its frames, each later sample adds only its
                    // differences from the previous one, and the last is closed at lastTimestamp.
                    addBeginEvents(last, result)
                    while (iterator.hasNext()) {
                        val current = iterator.next()
                        addStackDiffEvents(last, current, result)
                        last = current
                    }
                    addEndEvents(last, lastTimestamp, result)
                    LLog.d("FastStack", "DumpSampling compare cost ${System.currentTimeMillis()- start} ms")

                    Result(firstTimestamp, lastTimestamp, origin, result)
                }  else {
                    null
                }
            } else {
                null
            }
        } finally {
            // Runs even when the result is null or an exception escapes.
            LLog.d("FastStack", "DumpSampling to memory cost ${System.currentTimeMillis()- begin} ms")
        }
    }

    private val currentTime get() = System.currentTimeMillis()

    @WorkerThread
    fun writeFiles(data: ProfileData): Boolean {
        if (initState.get() != 0) {
            return false
        }

        data.traceFile?.parentFile?.mkdirs()
        data.metaFile?.parentFile?.mkdirs()
        data.outputFile?.parentFile?.mkdirs()

        // Existing files are deleted and recreated empty before sampling, so a false result from
        // dumpAll leaves them empty; recreateFile's result is not checked.
        data.traceFile?.let { recreateFile(it) }
        data.metaFile?.let { recreateFile(it) }
        data.outputFile?.let { recreateFile(it) }

        var json: FileWriter? = null
        var text: FileWriter? = null
        var trace: FileWriter? = null
        return try {
            // If a FileWriter constructor throws, the exception propagates once the finally block
            // has closed the writers already opened.
            json = data.traceFile?.let { FileWriter(it) }
            text = data.metaFile?.let { FileWriter(it) }
            trace = data.outputFile?.let { FileWriter(it) }
            dumpAll(json, text, trace, data)
        } finally {
            // Each flush and close is wrapped separately, so one failure does not stop the other
            // writers from being closed.
            runCatching { json?.flush() }
            runCatching { json?.close() }
            runCatching { text?.flush() }
            runCatching { text?.close() }
            runCatching { trace?.flush() }
            runCatching { trace?.close() }
        }

    }

    fun dumpAll(json: Appendable?, text: Appendable?, trace: Appendable?, data: ProfileData): Boolean {
        // Checked again because dumpAll can be called directly with any Appendable.
        if (initState.get() != 0) {
            return false
        }

        val start = currentTime
        return try {
            // eventStartTime is scaled from milliseconds to nanoseconds, so 1500 becomes
            // 1_500_000_000; without otherData or a start time, 0 is passed.
            val stackSamples = collectSamples((data.otherData?.eventStartTime ?: 0L) * 1_000_000)
            if (stackSamples != null) {
                val genOtherDataStart = currentTime
                data.otherData?.apply {
                    dataCount = stackSamples.originData.size
                    firstTimestamp = stackSamples.firstTimestamp
                    lastTimestamp = stackSamples.lastTimestamp
                    // duration stays in the sample timestamp unit; only the log converts it to
                    // milliseconds.
                    duration = (stackSamples.lastTimestamp - stackSamples.firstTimestamp)
                    interval = dumpInterval
                    maxCount = maxDumpCount
                    pageId = PageTrackingInitializer.getPageProvider().getPageId()
                    // An unknown foreground state is recorded as false.
                    inForeground = AppForegroundMgr.isForeground ?: false
                }
                // Events are added before serialising, so the JSON output includes them.
                data.traceEvents?.addAll(stackSamples.data)
                LLog.d(
                    "FastStack",
                    "DataCount:${stackSamples.originData.size}, interval:$dumpInterval maxCount:$maxDumpCount FirstTimestamp:${
                    dateFormat.format(
                        Date(stackSamples.firstTimestamp / 1_000 / 1_000)
                    )
                    }, LastTimestamp:${
                    dateFormat.format(
                        Date(stackSamples.lastTimestamp / 1_000 / 1_000)
                    )
                    }, Duration:${
                    (stackSamples.lastTimestamp - stackSamples.firstTimestamp) / 1_000 / 1_000
                    } ms"
                )
                LLog.d(
                    "FastStack",
                    "DumpSampling generate otherData cost ${currentTime - genOtherDataStart} ms"
                )

                val dumToJsonStart = currentTime
                json?.append(JsonHelper2.toJson(data))
                LLog.d("FastStack", "DumpSampling  dumpToJson cost ${currentTime - dumToJsonStart} ms")

                val dumToTraceStart = currentTime
                trace?.apply { writeTrace(this, data.otherData, stackSamples.data) }
                LLog.d("FastStack", "DumpSampling  dumToTrace cost ${currentTime - dumToTraceStart} ms")

                val dumToTextStart = currentTime
                text?.apply { writeText(this, data.otherData, stackSamples.originData) }
                LLog.d("FastStack", "DumpSampling  dumToText　 cost ${currentTime - dumToTextStart} ms")
                true
            } else {
                false
            }
        } finally {
            LLog.d("FastStack", "DumpSampling all cost ${currentTime - start} ms")
        }
    }

    /**
     * Any throwable yields false; the result is true even when createNewFile reports that the file
     * already existed, for example after a failed delete.
     */
    fun recreateFile(file: File): Boolean {
        return try {
            if (file.exists()) {
                file.delete()
            }
            file.parentFile?.mkdirs()
            file.createNewFile()
            true
        } catch (t: Throwable) {
            false
        }
    }

    // Frames shared at the bottom of both stacks are skipped; the rest of the old stack ends and the rest of the new one begins.
    fun addStackDiffEvents(
        last: Pair<Long, List<String>>,
        current: Pair<Long, List<String>>,
        out: MutableList<TraceEvent>
    ) {
        // The list's last element sits on top of each Stack, so matching starts from the end of
        // the list. Example: last [a,b,c] and current [d,b,c] share c, then b, both popped; a and
        // d differ, giving E a, then B d.
        val lastStack = Stack<String>().apply { addAll(last.second) }
        val currentStack = Stack<String>().apply { addAll(current.second) }
        while (lastStack.isNotEmpty() && currentStack.isNotEmpty()) {
            val l = lastStack.last()
            val r = currentStack.last()
            if (l == r) {
                lastStack.pop()
                currentStack.pop()
            } else {
                break
            }
        }
        val pid = Process.myPid().toString()
        // Sample keys are divided by 1_000, so events carry microseconds: 2_000_000 becomes 2000.
        val timestamp = current.first / 1_000
        while (lastStack.isNotEmpty()) {
            // pop returns the remaining frames from the list's end toward its start.
            val p = lastStack.pop()
            // The process id string is passed as both the third and the fourth argument.
            out.add(TraceEvent(p, "E", pid, pid, timestamp))
        }
        while (currentStack.isNotEmpty()) {
            val p = currentStack.pop()
            out.add(TraceEvent(p, "B", pid, pid, timestamp))
        }
    }

    fun addBeginEvents(current: Pair<Long, List<String>>, out: MutableList<TraceEvent>) {
        val pid = Process.myPid().toString()
        val timestamp = current.first / 1_000
        // Reversing opens the list's last element first, the same order the diff uses for new
        // frames.
        for (it in current.second.reversed()) {
            out.add(TraceEvent(it, "B", pid, pid, timestamp))
        }
    }

    fun addEndEvents(current: Pair<Long, List<String>>, endTimestamp: Long, out: MutableList<TraceEvent>) {
        val pid = Process.myPid().toString()
        // Every frame of the final sample ends at endTimestamp, scaled to microseconds like the
        // other events.
        val timestamp = endTimestamp / 1_000
        for (it in current.second.reversed()) {
            out.add(TraceEvent(it, "E", pid, pid, timestamp))
        }
    }

    /**
     * 0 means no sampler is available, and collectSamples then returns null.
     */
    var stackHandle = 0L

    /**
     * Starts at -6; only the value 0 lets writeFiles and dumpAll proceed.
     */
    var initState = AtomicInteger(-6)

    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * dumpAll copies this into otherData.interval and prints it in its log.
     */
    var dumpInterval = 0L

    /**
     * dumpAll copies this into otherData.maxCount and prints it in its log.
     */
    var maxDumpCount = 0L

}
