package com.dalveren.luban.module.nonfatal.business

import apm.config.ApmSwitches
import app.config4.MonitorConfig
import app.event2.ReportPayload
import app.nonfatal.NonFatalTask
import app.nonfatal.NonFatalTaskProvider
import app.task2.TaskProvider
import cache.CacheDirectory
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.base.filecache.extension.mkdirsSafely
import com.dalveren.luban.base.filecache.service.FileCacheService
import com.dalveren.luban.base.filecache.strategy.CleanStrategies
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.utils.portal.PortalReportUtils
import com.dalveren.luban.module.nonfatal.data.NonFatalInfo
import com.dalveren.luban.module.portal.BasePortalModule
import com.dalveren.luban.report.reporter_http.PortalReporter
import java.io.File
import sampling.TaskSampler

/**
 * Portal module for caught (non-fatal) exceptions: each one is written as a portal event under its
 * cache directory and reported through PortalReporter; files left from earlier runs are reported
 * when the NON_FATAL task reports existing data.
 */
class NonFatalModule : BasePortalModule(), NonFatalModuleApi {

    override fun reporter(): TaskSampler = PortalReporter

    override fun extraReporter(eventUUID: String, file: File, appVersion: String, buildUuid: String): TaskSampler? = null

    override fun createExtraInfo(): ReportPayload? = null

    override fun createInfo(json: String): ReportPayload = NonFatalInfo(json)

    override fun fileCacheDir(): CacheDirectory =
        FileCacheService.getOrCreateDir(FILE_DIR, persist = true, cleanStrategy = CleanStrategies.LAST_100)
            .apply { toFile().mkdirsSafely() }

    override fun install() {
        val criticalRate = MonitorConfig.bugsnagMonitor?.nonFatalCriticalRate ?: 0
        needReportNonfatalCritical = criticalRate > 0
        criticalAttributeSampled = TaskSampler.sampleByPercent(criticalRate)
    }

    override fun taskFactory(): TaskProvider = NonFatalTaskProvider(ApmSwitches.nonFatalOn, MonitorConfig.bugsnagMonitor)

    override fun report(t: Throwable) {
        report(t, NonFatalModuleApi.NonFatalType.NORMAL, emptyMap(), null)
    }

    override fun report(
        t: Throwable,
        type: NonFatalModuleApi.NonFatalType,
        extra: Map<String, String>,
        criticalNonFatalIssueId: String?
    ) {
        val critical = type == NonFatalModuleApi.NonFatalType.CRITICAL
        if (critical && !needReportNonfatalCritical) {
            LLog.info(TAG, "critical non fatal is off, skip")
            return
        }
        PortalReportUtils.reportNonFatalData(
            t,
            if (critical) PortalEventType.NON_FATAL_CRITICAL else PortalEventType.NON_FATAL,
            fileLock,
            fileMgr,
            ::reportData,
            extra,
            criticalNonFatalIssueId,
            if (critical) criticalAttributeSampled else NonFatalTask.nonFatalEnabled
        )
    }

    override suspend fun reportExistsData() {
        reportAllExistsData()
    }

    companion object {
        private const val TAG = "NON_FATAL_Module"
        private const val FILE_DIR = "non_fatal"

        /** Whether critical non-fatals are reported at all (their rate in the config is above 0); set at install. */
        var needReportNonfatalCritical: Boolean = false
            private set

        /** Whether this run's critical non-fatals carry their attributes (sampled at install). */
        var criticalAttributeSampled: Boolean = false
            private set
    }
}
