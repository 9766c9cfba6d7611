/*
 * Adapts native crash handling to the portal module base: it supplies the cache directory, file
 * lock, reporters and payload factories, and decides by sampling whether data is collected.
 * `install` sets the sampling flag. `prepareReport` converts historic crash files under the file
 * lock when reporting is enabled. The `on*` callbacks forward each upload stage to a fresh
 * `CrashEventReporter`, logging rather than rethrowing failures. `reportSync` blocks the caller
 * until an asynchronous report job finishes or a timeout passes, and `onReportSucceed` asks the
 * log module to run a sampled log task for the event.
 */
package com.dalveren.luban.module.nativecrash.business

import androidx.annotation.MainThread
import appstate.AppContextHolder as BuildEnv
import cache.CacheDirectory
import app.config4.MonitorConfig
import com.dalveren.luban.api.aptlog.AptLogModuleApi
import com.dalveren.luban.api.aptlog.LogTaskSource
import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi
import com.dalveren.luban.base.filecache.extension.mkdirsSafely
import com.dalveren.luban.base.filecache.service.FileCacheService
import com.dalveren.luban.base.filecache.strategy.CleanStrategies
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.common.reporter.ReportedScene
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.module.nativecrash.data.NativeCrashInfo
import com.dalveren.luban.module.portal.BasePortalModule
import com.dalveren.luban.report.CrashEventReporter
import com.dalveren.luban.report.ReportCrashType
import com.dalveren.luban.report.reporter_http.PortalReporter
import com.dalveren.luban.report.reporter_log.LogReporter
import com.dalveren.luban.report.reporter_log.LogReporterParam
import app.nativecrash.NativeCrashConfig
import app.nativecrash.NativeCrashTaskFactory
import app.event2.ReportPayload
import sampling.TaskSampler
import app.spear.SpearServiceRegistry
import apm.config.ApmSwitches
import app.task2.TaskProvider
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Job

class NativeCrashModule : BasePortalModule(), NativeCrashModuleApi {
    companion object {
        private const val TAG = "NATIVE_CRASH_Module"
        private const val FILE_DIR = "native_crash"

        /**
         * Starts true and is only rewritten by `install`, so any read before `install` runs sees
         * true.
         */
        var shouldCollectData: Boolean = true
            private set
    }

    private fun convertHistory() {
        // Holds the same lock that `fileLock()` exposes, so conversion cannot overlap other work
        // on the crash directory that takes this lock; this module is handed to the converter
        // along with the directory path.
        fileLock().withLock {
            val dir = cacheDir().path
            NativeCrashConverter.convertHistoryCrashes(dir, this)
        }
    }

    override fun fileCacheDir(): CacheDirectory {
        // Gets or creates the `native_crash` cache directory, keeping the last 100 entries, then
        // makes sure the folder exists on disk before it is returned.
        return FileCacheService.getOrCreateDir(
            FILE_DIR,
            true,
            cleanStrategy = CleanStrategies.LAST_100
        ).apply { toFile().mkdirsSafely() }
    }

    private external fun realGetinaryArch(): String?

    override fun getBinaryArch(): String? {
        // Catching `Throwable` also covers `UnsatisfiedLinkError`, which the native call throws
        // when its library is not linked; the caller then just gets null.
        return try {
            realGetinaryArch()
        } catch (e: Throwable) {
            LLog.warn(TAG, e, "getBinaryArch failed: ")
            null
        }
    }

    @MainThread
    override fun install() {
        if (LLog.isDebugEnabled()) {
            LLog.debug(TAG, "NativeCrashModule install")
        }
        // A missing monitor config yields a sample rate of 0, which is passed straight to the
        // sampler.
        shouldCollectData = TaskSampler.shouldSample(
            MonitorConfig.bugsnagMonitor?.nativeSampleRate ?: 0
        )
    }

    override fun onConvertHistory(filePath: String, eventUUID: String) {
        // Each reporting callback builds its own `CrashEventReporter` for the given file and event
        // UUID; any exception is logged and swallowed so the report flow carries on.
        runCatching {
            CrashEventReporter.create(filePath, ReportCrashType.NATIVE_CRASH, eventUUID)
                .reportConvertHistory()
        }.onFailure { LLog.error(TAG, it) }
    }

    override fun onPrepareReportFile(filePath: String, eventUUID: String) {
        runCatching {
            CrashEventReporter.create(filePath, ReportCrashType.NATIVE_CRASH, eventUUID)
                .reportCrashInfoUploadPrepared()
        }.onFailure { LLog.error(TAG, it) }
    }

    override fun onReportExtraDataResult(
        filePath: String,
        status: DeliveryStatus,
        responseInfo: String,
        scene: String,
        eventUUID: String
    ) {
        runCatching {
            CrashEventReporter.create(filePath, ReportCrashType.NATIVE_CRASH, eventUUID)
                .reportExtraDataUploadResult(status, responseInfo, scene)
        }.onFailure { LLog.error(TAG, it) }
    }

    override fun onReportFileResult(
        filePath: String,
        status: DeliveryStatus,
        responseInfo: String,
        scene: String,
        eventUUID: String
    ) {
        runCatching {
            CrashEventReporter.create(filePath, ReportCrashType.NATIVE_CRASH, eventUUID)
                .reportCrashInfoUploadResult(status, responseInfo, scene)
        }.onFailure { LLog.error(TAG, it) }
    }

    override suspend fun onReportSucceed(info: ReportPayload) {
        // Without monitor config, the log task gets a sample rate of 0.
        val nativeLogSampleRate = MonitorConfig.bugsnagMonitor?.nativeLogSampleRate ?: 0
        val params = mutableMapOf<String, String>().apply {
            put("event_uuid", getEventId(info))
        }
        // Resolve the log module through Spear, falling back to the registered providers
        val aptLog: AptLogModuleApi? = (try {
            SpearServiceLoader.get(AptLogModuleApi::class.java)
        } catch (e: Throwable) {
            // Any failure from the Spear loader is treated as "not found" so the registry fallback
            // is tried.
            null
        }) ?: if (BuildEnv.isDebug) {
            SpearServiceRegistry.factories[AptLogModuleApi::class.java]?.invoke() as? AptLogModuleApi
                ?: throw RuntimeException(
                    "get " + AptLogModuleApi::class.java.name +
                        " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            try {
                SpearServiceRegistry.factories[AptLogModuleApi::class.java]?.invoke() as? AptLogModuleApi
            } catch (e: Throwable) {
                null
            }
        }
        aptLog?.handleLogTask(
            LogTaskSource.NATIVE_CRASH,
            nativeLogSampleRate,
            params
        )
    }

    override fun prepareReport() {
        if (NativeCrashConfig.isReportEnabled) {
            convertHistory()
        }
    }

    override suspend fun reportExistsData(scene: String) {
        reportAllExistsData(scene)
    }

    override fun reportSync(file: File?, eventUUID: String): Boolean {
        // Counted down once, when the job completes; `invokeOnCompletion` also fires on failure or
        // cancellation.
        val latch = CountDownLatch(1)
        val job: Job? = reportData(
            file = file,
            scene = ReportedScene.RUNTIME.value,
            eventUUID = eventUUID
        )
        LLog.info(TAG, "reportSync, job ${job}")
        // If `reportData` returns no job, nothing is awaited and the count stays at 1, so the
        // method returns false.
        job?.let {
            it.invokeOnCompletion { latch.countDown() }
            LLog.info(TAG, "reportSync, wait")
            try {
                LLog.info(TAG, "reportSync, wait")
                // Bounded wait: an interrupt is only printed, then the count check below decides
                // the result.
                latch.await(NativeCrashConfig.timeoutMillis, TimeUnit.MILLISECONDS)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // True only if the job finished within the timeout. For example, with 5000 ms, a job
        // ending at 3 s gives true, while one ending at 7 s gives false; the job is not cancelled
        // and keeps running.
        return if (latch.count <= 0) {
            if (LLog.isDebugEnabled()) {
                LLog.debug(TAG, "reportSync, onCompletion")
            }
            true
        } else {
            if (LLog.isDebugEnabled()) {
                LLog.debug(TAG, "reportSync, timeout")
            }
            false
        }
    }

    override fun taskFactory(): TaskProvider {
        // The task factory receives the same native crash switch that `canReport` uses, plus the
        // current monitor config, which may be null.
        return NativeCrashTaskFactory(
            ApmSwitches.isNativeCrashEnabled,
            MonitorConfig.bugsnagMonitor
        )
    }

    override fun cacheDir(): CacheDirectory {
        return fileMgr
    }

    override fun canReport(): Boolean {
        return ApmSwitches.isNativeCrashEnabled
    }

    override fun canReportExtraData(): Boolean {
        // Extra data uploads are tied to legacy mode, not to the native crash switch.
        return NativeCrashConfig.isLegacyModeEnabled
    }

    override fun convertHistoricalExtraData(reportDir: File) {
        // Conversion of extra data does not take the file lock here, unlike `convertHistory`.
        NativeCrashConverter.convertExtraData(reportDir)
    }

    override fun createExtraInfo(): ReportPayload {
        return LogReporterParam()
    }

    override fun createInfo(json: String): ReportPayload {
        return NativeCrashInfo(json)
    }

    override fun extraReporter(
        eventUUID: String,
        file: File,
        appVersion: String,
        buildUuid: String
    ): TaskSampler {
        // Tags the extra-data upload with the native crash portal event type, returning a
        // `LogReporter` under the `TaskSampler` type.
        return LogReporter(
            eventUUID = eventUUID,
            file,
            PortalEventType.NATIVE_CRASH.eventTypeName,
            appVersion,
            buildUuid
        )
    }

    override fun fileLock(): Lock {
        return fileLock
    }

    override fun isExtractEventUuid(): Boolean {
        return true
    }

    override fun reportNativeCrashExtraData(eventUUID: String, file: File?, scene: String) {
        // Delegates to the base `reportExtraData` with the arguments reordered.
        reportExtraData(eventUUID, file, scene)
    }

    override fun reporter(): TaskSampler {
        return PortalReporter
    }

    override fun testNativeCrash() {
        NativeCrashCommon.testNativeCrash()
    }
}
