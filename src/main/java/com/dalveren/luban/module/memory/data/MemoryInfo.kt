package com.dalveren.luban.module.memory.data

import app.config4.ExtraConfig
import app.config4.MonitorConfig
import app.event2.EventInfo
import com.dalveren.luban.common.model.MonitorEventType

/**
 * One page window of the memory monitor [KiB, ms]: memory at entry (base), the highest sample
 * (peek), at exit (end), the device and process figures at exit, and why it was reported.
 * Every field is a constructor property so that copy() takes the whole window.
 */
data class MemoryInfo(
    val eventType: Int = 1008,
    var pageBaseMemory: Int = 0,
    var baseDalvikPss: Int = 0,
    var baseNatviePss: Int = 0,
    var baseDalvikHeapUsed: Long = 0,
    var pageEnterTime: Long = 0,
    var pagePeekMemory: Int = 0,
    var peekDalvikPss: Int = 0,
    var peekNatviePss: Int = 0,
    var peekDalvikHeapUsed: Long = 0,
    var pageEndMemory: Int = 0,
    var endDalvikPss: Int = 0,
    var endNatviePss: Int = 0,
    var endDalvikHeapUsed: Long = 0,
    var pagePeakUsedMemory: Int = 0,
    var pageUsedMemory: Int = 0,
    var appStatus: Int = 0,
    var sessionDuration: Long = 0,
    var pageStayTime: Long = 0,
    var pageIdCountMap: MutableMap<String, Int> = HashMap(),
    var peekPageId: String = "",
    var triggerType: Int = 0,
    var warningLevel: Int = -1,
    var deviceUsedMemory: Long = 0,
    var deviceAvailableMemory: Long = 0,
    var maxJvmMemory: Long = 0,
    var vmSize: Long = 0,
    var vmPeek: Long = 0,
    var is32Bit: Int = 0,
    var vmRss: Long = 0,
    var fdCount: Int = 0,
    var fdLimit: Int = 0,
    var threadCount: Int = 0,
    var threadLimit: Int = 0,
    var summaryInfo: String = "",
    var gcInfo: String = "",
    var threadNames: String = "",
) : EventInfo(MonitorEventType.MEMORY) {

    override val extraConfig: ExtraConfig?
        get() = MonitorConfig.memoryUsageMonitor

    /** Starts a new window: every figure back to its initial value, the page counts in a new map. */
    fun reset() {
        pageBaseMemory = 0; baseDalvikPss = 0; baseNatviePss = 0; baseDalvikHeapUsed = 0
        pageEnterTime = 0
        pagePeekMemory = 0; peekDalvikPss = 0; peekNatviePss = 0; peekDalvikHeapUsed = 0
        pageEndMemory = 0; endDalvikPss = 0; endNatviePss = 0; endDalvikHeapUsed = 0
        pagePeakUsedMemory = 0; pageUsedMemory = 0
        appStatus = 0; sessionDuration = 0; pageStayTime = 0
        pageIdCountMap = HashMap()
        peekPageId = ""; triggerType = 0; warningLevel = -1
        deviceUsedMemory = 0; deviceAvailableMemory = 0; maxJvmMemory = 0
        vmSize = 0; vmPeek = 0; is32Bit = 0; vmRss = 0
        fdCount = 0; fdLimit = 0; threadCount = 0; threadLimit = 0
        summaryInfo = ""; gcInfo = ""; threadNames = ""
    }
}
