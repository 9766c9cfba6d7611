/*
 * Captures and reports main-thread blocks. On its first run it records the main thread's stack,
 * and on the next run it reports that stack. Reporting goes through handleBlock: percent sampling,
 * then buildPortalInfo turns the stack into a one-event PortalInfo serialized to JSON. When
 * BlockTask.canReport is set, a frame graph is also dumped for the startTime–endTime span. The
 * JSON is then written to a cache file and handed to the module while the module's file lock is
 * held. The stackTraces field is the state shared between the two runs.
 */
package com.dalveren.luban.module.block.business

import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import androidx.annotation.WorkerThread
import filecache.createFileSafely
import clock.WallClock
import app.anr.PortalDataCollector
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.block.BlockType
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.framegraph.EventType
import com.dalveren.luban.api.framegraph.FrameGraphModuleApi
import com.dalveren.luban.base.filecache.extension.safelyAppend
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.utils.portal.AttributeType
import com.dalveren.luban.threads.NonFatalExceptionHandler
import app.config4.MonitorConfig
import app.json2.JsonHelper2
import java.io.File
import sampling.TaskSampler
import app.spear.SpearServiceRegistry

/**
 * sampleRate is a percentage given to TaskSampler.sampleByPercent. startTime and endTime are
 * uptime millis, startTime defaults to construction time, and endTime -1 means no end was set.
 */
class BlockHandleTask(
    val sampleRate: Int,
    val type: BlockType = BlockType.WATCH_DOG,
    var stackTraces: Array<StackTraceElement>? = null,
    val moduleApi: BlockModuleApi? = SpearServiceRegistry.get<BlockModuleApi>(),
    var startTime: Long = SystemClock.uptimeMillis(),
    var endTime: Long = -1L
) : Runnable {

    companion object {
        private const val TAG = "BLOCK_BlockHandleTask"
    }

    /**
     * INPUT and IDLE_HANDLER get their own event names, while WATCH_DOG and any other BlockType
     * report as plain LAG.
     */
    fun BlockType.toEventTypeName(): String {
        return when (this) {
            BlockType.WATCH_DOG -> {
                PortalEventType.LAG.eventTypeName
            }
            BlockType.INPUT -> {
                PortalEventType.LAG_INPUT.eventTypeName
            }
            BlockType.IDLE_HANDLER -> {
                PortalEventType.LAG_IDLE.eventTypeName
            }
            else -> PortalEventType.LAG.eventTypeName
        }
    }

    /**
     * BlockTask.canReport decides three things here: the sampled attribute, how the stack is
     * built, and whether breadcrumbs are attached.
     */
    fun buildPortalInfo(outStackTrace: Array<StackTraceElement>): PortalInfo {
        val portalDataCollector = PortalDataCollector
        val portalInfo = PortalInfo()
        portalInfo.apiKey = portalDataCollector.getAppName()
        portalInfo.payloadVersion = portalDataCollector.getAppVersion()

        val event2 = PortalInfo.Event2()
        event2.context = portalDataCollector.getCurrentPageId()
        event2.isSampled =
            if (BlockTask.canReport) AttributeType.IS_ATTRIBUTE.value else AttributeType.NOT_ATTRIBUTE.value
        event2.pageInfo = portalDataCollector.createPageInfo()
        event2.severity = "error"
        event2.severityReason = portalDataCollector.buildErrorInfo("blockError", null)
        event2.exceptions = portalDataCollector.buildBlockStacks(outStackTrace, BlockTask.canReport)
        event2.unhandled = true
        event2.eventType = type.toEventTypeName()
        event2.projectPackages = portalDataCollector.getPackagePrefixes()
        event2.user = portalDataCollector.buildContactInfo()
        event2.metaData = portalDataCollector.buildSystemInfo()
        event2.app = portalDataCollector.buildAppInfo()
        event2.device = portalDataCollector.buildDeviceInfo()
        event2.eventUuid = portalDataCollector.generateEventId()
        if (BlockTask.canReport) {
            event2.breadcrumbs = portalDataCollector.getAttachmentList()
        }
        event2.session = portalDataCollector.getSessionInfo()

        event2.commonInfo = portalDataCollector.createCommonInfo()
        // The point id is set only when createCommonInfo returned a value.
        event2.commonInfo?.setPointId(CommonInfo.PointId.AndroidLAG)

        event2.extra = portalDataCollector.createExtraInfo()
        event2.extra?.activityInfo = portalDataCollector.buildLogInfo()

        portalInfo.events = mutableListOf(event2)
        return portalInfo
    }

    fun handleBlock(outStackTrace: Array<StackTraceElement>) {
        LLog.debug(
            TAG,
            "blocking in main thread over ${MonitorConfig.blockMonitor?.uiLagThreshold} ms, stack:${MonitorConfig.blockMonitor?.uiLagStackThreshold} ms"
        )
        // Unsampled blocks stop here, before the data rate is reported and before anything is
        // built or written.
        if (!TaskSampler.sampleByPercent(sampleRate)) return
        SpearServiceRegistry.get<CustomModuleApi>()
            ?.reportDataRate(
                isLag = true,
                lagSampleRate = sampleRate
            )

        val portalInfo = buildPortalInfo(outStackTrace)
        val portalInfoJson = JsonHelper2.toJson(portalInfo)
        LLog.longLog(TAG, portalInfoJson, "collect block:")

        // If the JSON is empty, no frame graph is dumped and no file is written or reported.
        if (!TextUtils.isEmpty(portalInfoJson)) {
            if (BlockTask.canReport) {
                try {
                    // Uptime is converted to wall time; a non-positive value such as the default
                    // endTime of -1 becomes 0.
                    val span1Start =
                        if (startTime > 0) WallClock.uptimeToWallTime(startTime) else 0L
                    val span1End = if (endTime > 0) WallClock.uptimeToWallTime(endTime) else 0L
                    // The uuid and commonInfo come from the single event built in buildPortalInfo.
                    SpearServiceRegistry.get<FrameGraphModuleApi>()
                        ?.dump(
                            EventType.BLOCK,
                            portalInfo.events?.get(0)?.eventUuid,
                            span1Start,
                            span1End,
                            portalInfo.events?.get(0)?.commonInfo
                        )
                } catch (e: Throwable) {
                    // Dump failures are logged and passed on as non-fatal, so the local write and
                    // report below still run.
                    LLog.error(TAG, e, "BlockMonitor report Frame graph failed!")
                    NonFatalExceptionHandler.handle(e)
                }
            }

            try {
                // The lock covers both the write and the report, and finally releases it even if
                // writing throws. If moduleApi is null, nothing is written or reported.
                moduleApi?.fileLock()?.lock()
                moduleApi?.reportBlockData(writeToLocal(portalInfoJson!!))
            } finally {
                moduleApi?.fileLock()?.unlock()
            }
        }
    }

    /**
     * Returns null when moduleApi or its cacheDir is null or when the file can't be created;
     * otherwise returns a new .json file holding the JSON.
     */
    @WorkerThread
    fun writeToLocal(portalInfoJson: String): File? {
        val cacheDir = moduleApi?.cacheDir()
        val file = cacheDir?.createFileSafely(ext = "json")?.also {
            it.safelyAppend { fileWriter ->
                fileWriter.append(portalInfoJson)
            }
        }
        return file
    }

    // The first run captures the main thread stack, the following run reports it.
    override fun run() {
        // The field is read into a local so the null check and the later use see the same value.
        val traces = stackTraces
        if (traces == null) {
            // Called on the task's thread, this reads the main looper thread's stack as it is at
            // that moment.
            stackTraces = Looper.getMainLooper().thread.stackTrace
        } else {
            // The field is cleared before reporting, so the next run captures a fresh stack even
            // if handleBlock throws.
            stackTraces = null
            handleBlock(traces)
        }
    }
}
