package com.dalveren.luban.module.framegraph.business

import apm.config.ApmSwitches
import app.config4.MonitorConfig
import app.event2.ReportPayload
import app.task2.TaskProvider
import cache.CacheDirectory
import com.dalveren.luban.api.framegraph.EventType
import com.dalveren.luban.api.framegraph.FrameGraphModuleApi
import com.dalveren.luban.base.filecache.extension.mkdirsSafely
import com.dalveren.luban.base.filecache.service.FileCacheService
import com.dalveren.luban.base.filecache.strategy.CleanStrategies
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.reporter.ReportedScene
import com.dalveren.luban.common.utils.app.AppUtils
import com.dalveren.luban.common.utils.file.ZipUtils
import com.dalveren.luban.faststack.FastProfile
import com.dalveren.luban.module.portal.BasePortalModule
import com.dalveren.luban.report.CrashEventReporter
import com.dalveren.luban.report.FrameGraphNotHitSampleAction
import com.dalveren.luban.report.FrameGraphPostDumpAction
import com.dalveren.luban.report.FrameGraphPreDumpAction
import com.dalveren.luban.report.ReportCrashType
import com.dalveren.luban.report.reporter_http.PortalReporter
import com.dalveren.luban.report.reporter_log.LogReporter
import com.dalveren.luban.report.reporter_log.LogReporterParam
import filecache.TimestampFormats
import profile.trace.ProfileData
import sampling.TaskSampler
import java.io.File
import java.util.concurrent.locks.Lock
import kotlin.concurrent.withLock

/**
 * The frame graph (fast profile) module: its task keeps the main thread's stacks sampled through FastStack;
 * an ANR or a block asks for a dump of the samples around it, which is zipped as `<day>_<eventId>_M.zip` in
 * the module's folder and uploaded as the event's extra data (the logcat receiver, category frame_graph).
 */
class FrameGraphModule : BasePortalModule(), FrameGraphModuleApi {

    companion object {
        private const val TAG = "FRAME_GRAPH_Module"
    }

    override fun fileCacheDir(): CacheDirectory =
        FileCacheService.getOrCreateDir("frame_graph", true, cleanStrategy = CleanStrategies.LAST_TEN)
            .apply { toFile().mkdirsSafely() }

    override fun cacheDir(): CacheDirectory = fileMgr

    override fun fileLock(): Lock = fileLock

    override fun taskFactory(): TaskProvider = FrameGraphTaskProvider(ApmSwitches.frameGraph, MonitorConfig.fastProfileMonitor)

    /** FastStack's init result as the task left it (0 sampling; -6 before the task ran). */
    override fun initResult(): Int = FastProfile.initState.get()

    override fun dump(type: EventType, eventId: String?, startTime: Long?, endTime: Long?, extra: Any?): Boolean {
        if (!ApmSwitches.frameGraph) return false
        val config = MonitorConfig.fastProfileMonitor
        val time = runCatching { TimestampFormats.dailyFormat.formatNow() }.getOrDefault("unknown")
        val id = eventId ?: "NoId"
        val events = CrashEventReporter(time, ReportCrashType.FRAME_GRAPH, id)
        val rate = when (type) {
            EventType.ANR -> config.anrSampleRate
            EventType.BLOCK -> config.blockSampleRate
            else -> config.sampleRate
        }
        // rates are per mille, as the FRAME_GRAPH task's own and its white list's 1000
        if (!TaskSampler.sampleByPerMille(rate)) {
            events.reportEvent(FrameGraphNotHitSampleAction(rate))
            return false
        }
        events.reportEvent(FrameGraphPreDumpAction)
        val name = "${time}_${id}_M"
        val trace = File(cacheDir().path, "$name.trace")
        val zip = File(cacheDir().path, "$name.zip")
        val result = fileLock.withLock {
            val dumped = FastProfile.writeFiles(ProfileData().apply {
                otherData = ProfileData.OtherData(
                    eventType = type.nameString,
                    eventId = id,
                    eventStartTime = startTime,
                    eventEndTime = endTime,
                    buildId = AppUtils.getBuildUuid(),
                )
                traceFile = trace
            })
            (dumped && ZipUtils.zip(trace.path, zip.path)).also { trace.delete() }
        }
        events.reportEvent(FrameGraphPostDumpAction(result, zip.exists()))
        LLog.info(TAG, "dump $type $id: $result (init ${initResult()})")
        if (result) {
            reportFrameGraphData(zip, ReportedScene.RUNTIME.value, id)
        }
        return result
    }

    override fun reportFrameGraphData(file: File?, scene: String, eventUUID: String) {
        reportExtraData(eventUUID, file, scene)
    }

    override suspend fun reportExistsData(scene: String) {
        reportAllExistsData(scene)
    }

    override fun canReport(): Boolean = ApmSwitches.frameGraph

    override fun canReportExtraData(): Boolean = true

    override fun isExtractEventUuid(): Boolean = true

    // The folder holds only zipped frame graphs, which go through the extra-data path below.
    override fun reporter(): TaskSampler = PortalReporter

    override fun createInfo(json: String): ReportPayload = LogReporterParam()

    override fun extraReporter(eventUUID: String, file: File, appVersion: String, buildUuid: String): TaskSampler =
        LogReporter(eventUUID, file, "frame_graph", appVersion, buildUuid)

    override fun createExtraInfo(): ReportPayload = LogReporterParam()
}
