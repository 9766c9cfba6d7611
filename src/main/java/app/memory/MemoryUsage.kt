/*
 * Extension functions that fill one MemoryInfo record over a page's lifetime. startPageMemory must
 * run first: it stores the base values and seeds the peak fields with them. updatePeekMemory may
 * then run any number of times, and it can only raise the peak. endPageMemory samples once more,
 * derives the peak and end deltas, and adds app state, device, process, summary and GC data, then
 * calls checkAndAddThreadNames to attach thread names when the config allows.
 */
package app.memory

import android.os.SystemClock
import app.config4.MonitorConfig
import appstate.AppContextHolder
import gcinfo.GcInfoUtils
import app.json2.JsonHelper2
import app.albedor.PageTrackingInitializer
import sampling.TaskSampler
import app.settings.LaunchTimeSync
import app.threads.ThreadDump
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.AppStatusType
import com.dalveren.luban.common.foreground.AppForegroundMgr
import com.dalveren.luban.common.utils.memory.MemoryInfoUtils
import com.dalveren.luban.common.utils.memory.MemoryUtils
import com.dalveren.luban.common.utils.system.SystemInfo
import com.dalveren.luban.module.memory.data.MemoryInfo

internal fun MemoryInfo.startPageMemory() {
    // 记录基础时间、内存等信息
    val snapshot = MemorySampler.sample()
    this.pageBaseMemory = snapshot.totalPss
    this.baseDalvikPss = snapshot.dalvikPss
    this.baseNatviePss = snapshot.nativePss
    this.baseDalvikHeapUsed = snapshot.dalvikHeapUsed

    // Wall-clock entry time, later subtracted in endPageMemory to give the stay time.
    this.pageEnterTime = System.currentTimeMillis()

    // 设置初始值
    this.pagePeekMemory = this.pageBaseMemory
    this.peekDalvikPss = snapshot.dalvikPss
    this.peekNatviePss = snapshot.nativePss
    this.peekDalvikHeapUsed = snapshot.dalvikHeapUsed
}

internal fun MemoryInfo.updatePeekMemory() {
    // 记录变化后的最高内存
    val snapshot = MemorySampler.sample()
    // All peak fields move together from one snapshot, and only when total PSS rises; with a peak
    // of 120000 KB, a sample of 118000 KB leaves everything unchanged.
    if (snapshot.totalPss > this.pagePeekMemory) {
        this.pagePeekMemory = snapshot.totalPss
        this.peekDalvikPss = snapshot.dalvikPss
        this.peekNatviePss = snapshot.nativePss
        this.peekDalvikHeapUsed = snapshot.dalvikHeapUsed
        LLog.i("MEMORY_MemoryUsageExt", "memory peek update to ${this.pagePeekMemory} KB")
    }
}

internal fun MemoryInfo.endPageMemory(type: Int) {
    // 再获取退出时间、内存等信息
    val snapshot = MemorySampler.sample()
    this.pageEndMemory = snapshot.totalPss
    this.endDalvikPss = snapshot.dalvikPss
    this.endNatviePss = snapshot.nativePss
    this.endDalvikHeapUsed = snapshot.dalvikHeapUsed

    // 最后尝试更新最高内存
    if (this.pageEndMemory > this.pagePeekMemory) {
        // The end sample can be the highest reading, so it replaces the peak here before the
        // deltas below are computed.
        this.pagePeekMemory = this.pageEndMemory
        this.peekDalvikPss = this.endDalvikPss
        this.peekNatviePss = this.endNatviePss
        this.peekDalvikHeapUsed = this.endDalvikHeapUsed
        LLog.i("MEMORY_MemoryUsageExt", "memory peek update to ${this.pagePeekMemory} KB at end")
    }

    // 计算页面存活期间内存峰值及变化量
    this.pagePeakUsedMemory = this.pagePeekMemory - this.pageBaseMemory
    this.pageUsedMemory = this.pageEndMemory - this.pageBaseMemory

    // 获取 APP 前后台信息
    this.appStatus = currentAppStatus()

    val sessionTime = LaunchTimeSync.launchUptimeMillis
    // Measured against SystemClock.uptimeMillis, so launchUptimeMillis is subtracted as an uptime
    // value, unlike pageStayTime, which uses wall-clock time.
    val pagePeekSessionTime = SystemClock.uptimeMillis() - sessionTime
    this.sessionDuration = pagePeekSessionTime

    val pageDurationTime = System.currentTimeMillis() - this.pageEnterTime
    this.pageStayTime = pageDurationTime

    // 找出访问次数最多的页面
    val mostVisitPage = this.pageIdCountMap.toList().maxByOrNull { it.second }?.first ?: ""
    // The page with the highest visit count wins, and ties go to the first entry in the map's
    // order; an empty map, or an empty winning id, falls back to the current page id from the page
    // provider.
    this.peekPageId = mostVisitPage.ifEmpty { PageTrackingInitializer.getPageProvider().getPageId() }
    this.triggerType = type

    // The device memory fields keep their previous values when no app context is available.
    AppContextHolder.getAppContext()?.let { context ->
        // 全机内存与可用内存
        this.deviceUsedMemory = MemoryUtils.getTotalMemoryKB() - MemoryUtils.getAvailableMemoryKB(context)
        this.deviceAvailableMemory = MemoryUtils.getAvailableMemoryKB(context)
    }
    this.maxJvmMemory = MemoryUtils.getMaxHeapMemory()

    val processStatus = SystemInfo.processStatus()
    this.vmSize = processStatus.vmSize
    this.vmPeek = processStatus.vmPeek
    // Stored as 1 only when isSystem64Bit returns false; true or null gives 0.
    this.is32Bit = if (SystemInfo.isSystem64Bit() == false) 1 else 0
    this.vmRss = processStatus.vmRss
    this.fdCount = SystemInfo.getFdCount()
    this.fdLimit = SystemInfo.getFdLimit()
    this.threadCount = processStatus.threadCount
    this.threadLimit = SystemInfo.getThreadLimit()
    // summary
    this.summaryInfo = snapshot.debugInfo.let { info ->
        val summaryData = MemoryInfoUtils.summary(info, true)
        // The summary is built from the end snapshot's debug info, and a null JSON result is
        // stored as an empty string.
        JsonHelper2.toJson(summaryData) ?: ""
    }
    // The GC info uses the same empty-string fallback when JSON conversion yields null.
    this.gcInfo = JsonHelper2.toJson(GcInfoUtils.gcInfoMap) ?: ""
    // 检查线程值并记录
    checkAndAddThreadNames()
}

/**
 * 获取当前APP前后台状态
 */
private fun currentAppStatus(): Int {
    // Returns the enum ordinal, so the stored int depends on the declaration order of
    // AppStatusType.
    return if (AppForegroundMgr.isForeground) {
        AppStatusType.APP_STATE_FOREGROUND.ordinal
    } else {
        AppStatusType.APP_STATE_BACKGROUND.ordinal
    }
}

/**
 * 检查线程值并记录
 */
fun MemoryInfo.checkAndAddThreadNames() {
    try {
        // If either the ceiling or the sample rate is missing from the config, the function
        // returns without recording names.
        val threadCellingCount = MonitorConfig.memoryUsageMonitor?.threadCellingCount ?: return
        val sampleRate = MonitorConfig.memoryUsageMonitor?.threadNameSampleRate ?: return
        // Names are dumped only when the thread count is above the ceiling and the sampler picks
        // this call; any throwable is logged and swallowed, so endPageMemory still completes.
        if (this.threadCount > threadCellingCount && TaskSampler.shouldSample(sampleRate)) {
            this.threadNames = ThreadDump.dumpThreadNames()
        }
    } catch (t: Throwable) {
        LLog.d("MEMORY_MemoryUsageExt", "checkAndAddThreadNames, err: ${t.message}")
    }
}
