/*
 * Connects ANR monitoring to the portal reporting pipeline. It provides a task provider gated by
 * the ANR switch, a natively implemented trace dump into cache directories, and the callbacks that
 * prepare, upload and record the results of ANR report files. prepareReport holds fileLock while
 * it pulls unreported JSON out of each event subdirectory of the "anr" cache directory.
 * reportAnrData blocks the caller until the object returned by reportData completes or a
 * configured timeout passes. After a successful report, onReportSucceed passes the event UUID and
 * a sample rate to the log module.
 */
package com.dalveren.luban.module.anr.business

import android.os.Build
import android.text.TextUtils
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import monitor.anr.AnrFeatureConfig
import monitor.anr.AnrTaskModule
import cache.CacheDirectory
import com.dalveren.luban.api.anr.AnrModuleApi
import com.dalveren.luban.api.aptlog.AptLogModuleApi
import com.dalveren.luban.api.aptlog.LogTaskSource
import com.dalveren.luban.base.filecache.extension.mkdirsSafely
import com.dalveren.luban.base.filecache.service.FileCacheService
import com.dalveren.luban.base.filecache.strategy.CleanStrategies
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.module.anr.data.AnrInfo
import com.dalveren.luban.module.portal.BasePortalModule
import com.dalveren.luban.report.CrashEventReporter
import com.dalveren.luban.report.ReportCrashType
import com.dalveren.luban.report.reporter_http.PortalReporter
import com.dalveren.luban.report.reporter_log.LogReporter
import com.dalveren.luban.report.reporter_log.LogReporterParam
import com.dalveren.android.foody.kit.common.LazyFactory
import app.config4.MonitorConfig
import app.event2.ReportPayload
import app.spear.SpearServiceRegistry
import sampling.TaskSampler
import appstate.AppContextHolder
import apm.config.ApmSwitches
import app.task2.TaskProvider
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock

class AnrModule : BasePortalModule(), AnrModuleApi {

    companion object {

        private const val TAG = "ANR_Module"

        private const val FILE_DIR = "anr"

        private const val MANUAL_FILE_DIR = "manual_dump_anr"
    }

    /**
     * Resolved on first access, using the LAST_TEN clean strategy; mkdirsSafely makes sure the
     * directory exists on disk before any dump path is built from it.
     */
    private val manualDumpTraceDir by LazyFactory.create {
        FileCacheService.getOrCreateDir(
            MANUAL_FILE_DIR, true, cleanStrategy = CleanStrategies.LAST_TEN
        ).also {
            it.toFile().mkdirsSafely()
        }
    }

    @MainThread
    override fun install() {
        LLog.info(TAG, "AnrModule install")
    }

    override fun taskFactory(): TaskProvider {
        return AnrTaskModule(
            ApmSwitches.isAnrEnabled,
            MonitorConfig.bugsnagMonitor
        )
    }

    /**
     * Implemented in native code; dumpAnrTrace treats a null or empty return as a failed dump and
     * otherwise logs it as the saved file path.
     */
    @WorkerThread
    private external fun dumpForSigQuit(
        pathDir: String,
        sufferfix: String,
        osVersion: Int = Build.VERSION.SDK_INT
    ): String?

    override fun dumpAnrTrace(
        pathDir: String?,
        sufferfix: String
    ): String? {
        // When manual dumping is switched off, no native call is made and null is returned.
        return if (!ApmSwitches.isManualDumpEnabled) {
            null
        } else {
            try {
                // TextUtils.isEmpty is true for null, so the non-null assertion below is reached
                // only when pathDir holds at least one character.
                val dir = if (TextUtils.isEmpty(pathDir)) {
                    manualDumpTraceDir.path
                } else {
                    pathDir!!
                }.let {
                    // Guarantees a trailing separator, e.g. "/data/anr" becomes "/data/anr/" while
                    // "/data/anr/" is passed through unchanged.
                    if (it.endsWith("/")) {
                        it
                    } else {
                        "$it/"
                    }
                }
                dumpForSigQuit(dir, sufferfix).also {
                    if (TextUtils.isEmpty(it)) {
                        LLog.debug(TAG, "dumpAnrTrace failed!")
                    } else {
                        LLog.info(TAG, "dumpAnrTrace success,"
                            + "file saved in $it")
                    }
                }
            } catch (t: Throwable) {
                // Catches every Throwable, including UnsatisfiedLinkError if the native method is
                // not bound, so callers only ever see null on failure.
                LLog.error(TAG, t, "dumpAnrTrace failed: ")
                null
            }
        }
    }

    override fun fileCacheDir(): CacheDirectory {
        // Each call resolves the "anr" directory with the LAST_100 clean strategy and recreates it
        // on disk if it was removed.
        return FileCacheService.getOrCreateDir(
            FILE_DIR, true, cleanStrategy = CleanStrategies.LAST_100
        ).also {
            it.toFile().mkdirsSafely()
        }
    }

    override fun getBuildId(fileName: String?, elfStartOffset: Long): String? {
        // A null fileName short-circuits to null through the safe call, an empty one yields null,
        // and only a non-empty name reaches AnrCommon.
        return fileName?.isNotEmpty()?.let {
            if (it) {
                AnrCommon.getBuildId(fileName, elfStartOffset)
            } else {
                null
            }
        }
    }

    override fun prepareReport() {
        // The same lock is exposed through fileLock(); the finally block releases it even when
        // moving a file throws.
        fileLock.lock()
        try {
            File(fileCacheDir().path).run {
                if (exists() && isDirectory) {
                    // Only subdirectories are visited; listFiles returns null on an I/O error, in
                    // which case nothing is moved.
                    val subDirs = listFiles { f -> f.isDirectory }
                    subDirs?.forEach {
                        AnrConverter.moveOutUnreportedJson(it)
                    }
                }
            }
        } finally {
            fileLock.unlock()
        }
    }

    override fun onPrepareReportFile(filePath: String, eventUUID: String) {
        try {
            // Each callback builds a fresh reporter for the file and event UUID, and any exception
            // is logged and swallowed so statistics failures never reach the caller.
            CrashEventReporter.create(
                filePath,
                ReportCrashType.ANR,
                eventUUID,
            ).reportCrashInfoUploadPrepared()
        } catch (t: Throwable) {
            LLog.error(TAG, t)
        }
    }

    override fun onReportExtraDataResult(
        filePath: String,
        status: DeliveryStatus,
        responseInfo: String,
        scene: String,
        eventUUID: String
    ) {
        try {
            CrashEventReporter.create(
                filePath,
                ReportCrashType.ANR,
                eventUUID,
            ).reportExtraDataUploadResult(status, responseInfo, scene)
        } catch (t: Throwable) {
            LLog.error(TAG, t)
        }
    }

    override fun onReportFileResult(
        filePath: String,
        status: DeliveryStatus,
        responseInfo: String,
        scene: String,
        eventUUID: String
    ) {
        try {
            CrashEventReporter.create(
                filePath,
                ReportCrashType.ANR,
                eventUUID,
            ).reportCrashInfoUploadResult(status, responseInfo, scene)
        } catch (t: Throwable) {
            LLog.error(TAG, t)
        }
    }

    override fun reportAnrData(file: File?, scene: String, eventUUID: String): Boolean {
        // Count of one, released only by the completion handler below.
        val countDownLatch = CountDownLatch(1)
        // If reportData returns null there is nothing to wait on, the count stays at one and the
        // method returns false.
        reportData(file, scene, eventUUID)?.also {
            it.invokeOnCompletion { countDownLatch.countDown() }
            runCatching {
                LLog.verbose(TAG, "reportAnrData, wait")
                // The boolean result of await is ignored; completion is judged afterwards from the
                // latch count.
                countDownLatch.await(
                    AnrFeatureConfig.timeoutMillis,
                    TimeUnit.MILLISECONDS
                )
            }.onFailure {
                it.printStackTrace()
            }
        }

        // For example, with a 5000 ms timeout and a report that finishes after 7000 ms, the count
        // is still 1 here, so false is returned and "timeout" is logged.
        val completed = (countDownLatch.count <= 0)
        if (LLog.isDebugEnabled) {
            LLog.info(TAG, if (completed) "data reporting complete" else "data reporting timeout")
        }
        return completed
    }

    override fun convertHistoricalExtraData(reportDir: File) {
        AnrConverter.convertExtraData(reportDir)
    }

    override fun reporter(): TaskSampler {
        return PortalReporter
    }

    override fun canReport(): Boolean {
        return ApmSwitches.isAnrEnabled
    }

    override fun canReportExtraData(): Boolean {
        return AnrFeatureConfig.isAnrTask2Enabled
    }

    override fun cacheDir(): CacheDirectory {
        return fileMgr
    }

    override fun fileLock(): Lock {
        return fileLock
    }

    override suspend fun reportExistsData(scene: String) {
        reportAllExistsData(scene)
    }

    override fun createInfo(json: String): ReportPayload {
        return AnrInfo(json)
    }

    override fun createExtraInfo(): ReportPayload {
        return LogReporterParam()
    }

    override fun isExtractEventUuid(): Boolean {
        return true
    }

    override suspend fun onReportSucceed(info: ReportPayload) {
        val anrLogSampleRate =
            MonitorConfig.bugsnagMonitor?.anrLogSampleRate ?: 0
        val params = linkedMapOf("event_uuid" to getEventId(info))
        val registry = SpearServiceRegistry
        // Falls back to the registered factory when the service has not been deployed yet
        val service: Any? = try {
            SpearServiceLoader.getService(AptLogModuleApi::class.java)
        } catch (t: Throwable) {
            // The elvis operator applies to the whole try expression, so both a throwing loader
            // and a null result fall through to the registry factory.
            null
        } ?: if (AppContextHolder.defaultFlag) {
            registry.factories[AptLogModuleApi::class.java]?.invoke() as? AptLogModuleApi
                ?: throw RuntimeException(
                    "get " + AptLogModuleApi::class.java.name
                        + " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            try {
                registry.factories[AptLogModuleApi::class.java]?.invoke() as? AptLogModuleApi
            } catch (t: Throwable) {
                null
            }
        }
        (service as AptLogModuleApi?)?.handleLogTask(LogTaskSource.ANR, anrLogSampleRate, params)
    }

    override fun reportAnrExtraData(eventUUID: String, file: File?, scene: String) {
        reportExtraData(eventUUID, file, scene)
    }

    override fun extraReporter(eventUUID: String, file: File, appVersion: String, buildUuid: String): TaskSampler {
        // One LogReporter per extra-data file, tagged with the ANR portal event type name.
        return LogReporter(eventUUID, file, PortalEventType.ANR.eventTypeName, appVersion, buildUuid)
    }
}
