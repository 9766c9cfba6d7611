package com.dalveren.luban.common.utils.cpu

import android.os.Process
import android.os.SystemClock
import java.io.File

/**
 * How much CPU the process used between start() (the monitor's start) and an event: read from
 * /proc/self/stat, in clock ticks, with the wall time between the two.
 */
object CpuTracker {

    @Volatile
    private var startTicks = 0L

    @Volatile
    private var startUptime = 0L

    fun start() {
        startTicks = processTicks()
        startUptime = SystemClock.uptimeMillis()
    }

    /** A text block for the crash's extra file; occurTime is the event's uptime in milliseconds. */
    fun cpuInfo(occurTime: Long): String {
        val ticks = processTicks()
        return "pid: ${Process.myPid()}\n" +
            "process cpu ticks: $ticks (since start: ${ticks - startTicks})\n" +
            "uptime since start: ${occurTime - startUptime} ms\n"
    }

    /** utime + stime of this process, or 0 when /proc can't be read. */
    private fun processTicks(): Long = try {
        val fields = File("/proc/self/stat").readText().substringAfterLast(')').trim().split(' ')
        // after the command name: state(0) ... utime(11) stime(12)
        fields[11].toLong() + fields[12].toLong()
    } catch (e: Throwable) {
        0L
    }
}
