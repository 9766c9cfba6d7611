/*
 * Plugs Java crash handling into the portal module base by supplying the reporters, cache
 * directory, file lock and payload types it needs, and by forwarding each report lifecycle event
 * to CrashEventReporter. install decides once, by percent sampling, whether data is collected, and
 * stores the answer in the companion flag that JavaCrashTask reads. prepareReport converts history
 * under the shared file lock, and reportSync turns an asynchronous report job into a blocking
 * result with a timeout. After a Java crash report succeeds, the apt log module is asked to run a
 * log task tagged with the event id.
 */
package com.dalveren.luban.module.javacrash.business

import android.util.Log
import androidx.annotation.MainThread
import apm.config.ApmSwitches
import cache.CacheDirectory
import app.config4.MonitorConfig
import app.tellevia.ActivityStack
import app.tellevia.TelleVia
import app.tellevia.MonitorConfig as JavaCrashConfig
import app.tellevia.JavaCrashTaskFactory
import appstate.AppContextHolder
import app.event2.ReportPayload
import app.spear.SpearServiceRegistry
import sampling.TaskSampler
import app.task2.TaskProvider
import com.dalveren.luban.api.aptlog.AptLogModuleApi
import com.dalveren.luban.api.aptlog.LogTaskSource
import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import com.dalveren.luban.base.filecache.extension.mkdirsSafely
import com.dalveren.luban.base.filecache.service.FileCacheService
import com.dalveren.luban.base.filecache.strategy.CleanStrategies
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.common.reporter.ReportedScene
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.common.utils.portal.PortalReportUtils
import com.dalveren.luban.module.javacrash.data.JavaCrashInfo
import com.dalveren.luban.module.portal.BasePortalModule
import com.dalveren.luban.report.CrashEventReporter
import com.dalveren.luban.report.ReportCrashType
import com.dalveren.luban.report.reporter_http.PortalReporter
import com.dalveren.luban.report.reporter_log.LogReporter
import com.dalveren.luban.report.reporter_log.LogReporterParam
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import kotlin.concurrent.withLock

class JavaCrashModule : BasePortalModule(), JavaCrashModuleApi {
    /**
     * PortalReporter is a single shared reporter, while extraReporter builds a new LogReporter for
     * each event, tagged with the Java crash event type name.
     */
    override fun reporter(): TaskSampler {
        return PortalReporter
    }

    override fun extraReporter(
        eventUUID: String,
        file: File,
        appVersion: String,
        buildUuid: String
    ): TaskSampler {
        return LogReporter(eventUUID, file, PortalEventType.JAVA_CRASH.eventTypeName, appVersion, buildUuid)
    }

    override fun isExtractEventUuid(): Boolean = true

    override fun fileCacheDir(): CacheDirectory {
        // The directory is persisted and cleaned with LAST_100, and mkdirsSafely runs on every
        // call, so the directory is created again if it was removed.
        return FileCacheService.getOrCreateDir(
                FILE_DIR,
                persist = true,
                cleanStrategy = CleanStrategies.LAST_100
        ).apply { toFile().mkdirsSafely() }
    }

    @MainThread
    override fun install() {
        if (LLog.isDebugEnabled()) {
            LLog.debug(TAG, "JavaCrashModule install")
        }
        // If no bugsnagMonitor config is present, 0 is passed as the rate; until install runs, the
        // flag keeps its default of true.
        shouldCollectData =
                TaskSampler.sampleByPercent(MonitorConfig.bugsnagMonitor?.javaSampleRate ?: 0)
    }

    override fun registTelleVia() {
         TelleVia.start()
    }

    private fun convertHistory() {
        // This is the same lock that fileLock() returns and reportProtectedException passes on, so
        // conversion does not overlap other file work that holds it.
        fileLock().withLock {
            JavaCrashConverter.convertHistory(cacheDir().path, this)
        }
    }

    override fun prepareReport() {
        Log.i(
                TAG,
                "reportExistsData ENABLE_OPTIMIZE_REPORT ${JavaCrashConfig.isAnrEnabled}"
        )

        // History is converted only when isAnrEnabled is true; otherwise prepareReport only logs
        // the flag.
        if (JavaCrashConfig.isAnrEnabled) {
            convertHistory()
        }
    }

    override suspend fun reportExistsData(scene: String) {
        reportAllExistsData(scene)
    }

    override fun canReport(): Boolean {
        return ApmSwitches.isReportEnabled
    }

    override fun canReportExtraData(): Boolean {
        return JavaCrashConfig.isBgMonitorEnabled
    }

    override fun createExtraInfo(): ReportPayload {
        return LogReporterParam()
    }

    override fun reportProtectedException(t: Throwable) {
        // The shared lock, the cache directory and reportData (as the upload callback) are handed
        // over, and the two trailing arguments are passed as null.
        PortalReportUtils.reportNonFatalData(
                t,
                PortalEventType.NONFATAL_ANDROID_PROTECTED,
                fileLock,
                fileMgr,
                ::reportData,
                null,
                null
        )
    }

    override fun finishMiddleActivity() {
        ActivityStack.finishAllButRoot()
    }

    override fun reportSync(file: File?, eventUUID: String): Boolean {
        val countDownLatch = CountDownLatch(1)
        // If reportData returns null, nothing counts the latch down, so no wait happens and the
        // result below is false.
        val job = reportData(file, ReportedScene.RUNTIME.value, eventUUID)

        LLog.info(TAG, "reportSync, job $job")
        if (job != null) {
            // invokeOnCompletion fires on normal completion, failure or cancellation, so a true
            // result means the job ended, not that the upload succeeded.
            job.invokeOnCompletion { countDownLatch.countDown() }
            try {
                LLog.info(TAG, "reportSync, wait")
                // The wait lasts at most timeoutMillis; for example, with 3000 a job still running
                // after 3 s gives false, and an interruption is printed and then judged by the
                // latch count.
                countDownLatch.await(JavaCrashConfig.timeoutMillis, TimeUnit.MILLISECONDS)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        // A count of 1 means a timeout, an interruption or no job; 0 means the completion handler
        // ran.
        val result = if (countDownLatch.count > 0) {
            if (LLog.isDebugEnabled()) {
                LLog.debug(TAG, "reportSync, timeout")
            }
            false
        } else {
            if (LLog.isDebugEnabled()) {
                LLog.debug(TAG, "reportSync, onCompletion")
            }
            true
        }
        return result
    }

    override suspend fun onReportSucceed(info: ReportPayload) {
        // Only JavaCrashInfo payloads for which isJavaCrash() is true go on to trigger a log task.
        if (info !is JavaCrashInfo) {
            LLog.warn(TAG, "onReportSucceed, not JavaCrashInfo, skip!")
            return
        }

        if (!info.isJavaCrash()) {
            return
        }

        // A missing monitor config gives a log sample rate of 0, and the attribute map carries
        // only the event id.
        val logSampleRate = MonitorConfig.bugsnagMonitor?.javaLogSampleRate ?: 0
        val attributes = linkedMapOf("event_uuid" to getEventId(info))

        // Falls back to the registered provider when the spear lookup yields nothing
        val aptLogModuleApi = (try {
            SpearServiceLoader.getService(AptLogModuleApi::class.java)
        } catch (e: Throwable) {
            null
        }) ?: if (AppContextHolder.isDebug) {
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

        aptLogModuleApi?.handleLogTask(
            LogTaskSource.JAVA_CRASH,
            logSampleRate,
            attributes
        )
    }

    override fun onReportExtraDataResult(
        filePath: String,
        status: DeliveryStatus,
        responseInfo: String,
        scene: String,
        eventUUID: String
    ) {
        // Each lifecycle callback creates a new CrashEventReporter for the file and event and logs
        // any throwable, so telemetry failures never reach the caller.
        try {
            CrashEventReporter.create(filePath, ReportCrashType.JAVA_CRASH, eventUUID)
                .reportExtraDataUploadResult(
                    status,
                    responseInfo,
                    scene
                )
        } catch (e: Throwable) {
            LLog.error(TAG, e)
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
            CrashEventReporter.create(filePath, ReportCrashType.JAVA_CRASH, eventUUID)
                .reportCrashInfoUploadResult(
                    status,
                    responseInfo,
                    scene
                )
        } catch (e: Throwable) {
            LLog.error(TAG, e)
        }
    }

    override fun onPrepareReportFile(filePath: String, eventUUID: String) {
        try {
            CrashEventReporter.create(filePath, ReportCrashType.JAVA_CRASH, eventUUID)
                .reportCrashInfoUploadPrepared()
        } catch (e: Throwable) {
            LLog.error(TAG, e)
        }
    }

    override fun onConvertHistory(filePath: String, eventUUID: String) {
        try {
            CrashEventReporter.create(filePath, ReportCrashType.JAVA_CRASH, eventUUID)
                .reportConvertHistory()
        } catch (e: Throwable) {
            LLog.error(TAG, e)
        }
    }

    override fun convertHistoricalExtraData(reportDir: File) {
        JavaCrashConverter.convertExtraData(reportDir)
    }

    companion object {
        private const val TAG = "JAVA_CRASH_Module"
        private const val FILE_DIR = "java_crash"

        /**
         * This flag is written only by install and is read by JavaCrashTask to decide whether the
         * handler is installed and how attributes are typed.
         */
        var shouldCollectData: Boolean = true
            private set

    }

    override fun createInfo(json: String): ReportPayload {
        return JavaCrashInfo(json)
    }

    override fun taskFactory(): TaskProvider {
        // The report switch and the monitor config are read each time a factory is built, not
        // cached.
        return JavaCrashTaskFactory(ApmSwitches.isReportEnabled, MonitorConfig.bugsnagMonitor)
    }

    override fun fileLock(): Lock {
        // This returns the same lock object that convertHistory and reportProtectedException use.
        return fileLock
    }

    override fun cacheDir(): CacheDirectory {
        return fileMgr
    }

    override fun reportJavaCrashExtraData(
            eventUUID: String,
            file: File?,
            scene: String
    ) {
        // The call is delegated unchanged to the base reportExtraData.
        reportExtraData(eventUUID, file, scene)
    }
}
