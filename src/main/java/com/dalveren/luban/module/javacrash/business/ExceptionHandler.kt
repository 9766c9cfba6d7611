/*
 * Acts as the JVM default uncaught-exception handler: on a crash it builds a PortalInfo report,
 * saves it to disk and then passes the crash to the handler that was previously installed.
 * uncaughtException first notifies CrashReporter and the launch module. It then picks one of two
 * save paths based on MonitorConfig.isMemoryEnabled. The optimized path writes temp JSON and hands
 * conversion to JavaCrashConverter, and it may also upload the result synchronously. The origin
 * path does the zipping and writes the final "_M.json" file itself. Both paths share the lazily
 * created java_crash_temp directory and call api's file lock around their file work, and each
 * stage's outcome is sent to CrashEventReporter.
 */
package com.dalveren.luban.module.javacrash.business

import android.text.TextUtils
import app.anr.PortalDataCollector
import appstate.AppContextHolder
import app.tellevia.CrashReporter
import app.tellevia.MonitorConfig
import app.json2.JsonHelper2
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import com.dalveren.luban.api.launch.LaunchModuleApi
import com.dalveren.luban.base.filecache.extension.mkdirsSafely
import com.dalveren.luban.base.filecache.extension.recreateFile
import com.dalveren.luban.base.filecache.extension.safelyAppend
import com.dalveren.luban.base.filecache.extension.safelyAppendWithHandler
import com.dalveren.luban.base.filecache.service.FileCacheService
import com.dalveren.luban.base.filecache.strategy.CleanStrategies
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.spear.getProxy
import com.dalveren.luban.common.utils.file.FileUtils
import com.dalveren.luban.common.utils.file.ZipUtils
import com.dalveren.luban.common.utils.portal.AttributeType
import com.dalveren.luban.module.portal.PortalExtraInfo
import com.dalveren.luban.report.CrashEventReporter
import com.dalveren.luban.report.ReportCrashType
import filecache.TimestampFormats
import java.io.File

/**
 * originalHandler defaults to whatever handler is installed at construction time, so create the
 * instance before install(); created afterwards, it would capture itself and call itself again
 * when chaining.
 */
class ExceptionHandler(
    val sampleRate: Int = 0,
    val originalHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler(),
    val api: JavaCrashModuleApi? = getProxy<JavaCrashModuleApi>(),
) : Thread.UncaughtExceptionHandler {
    /**
     * Created only on first access, which normally happens inside a crash; mkdirsSafely makes the
     * parent exist so the per-crash mkdir calls below can succeed.
     */
    private val javaCrashTemp by lazy {
        FileCacheService.getOrCreateDir("java_crash_temp", true, cleanStrategy = CleanStrategies.LAST_TEN_FOR_DIR).apply { toFile().mkdirsSafely() }
    }

    /**
     * Fields assigned outside runCatching (page info, exception stacks) can throw to the caller,
     * which then reports that generation failed; each optional collector sits in its own
     * runCatching, so a failure leaves only that field unset.
     */
    private fun buildPortalInfo(e: Throwable, eventId: String): PortalInfo {
        val portalInfo = PortalInfo().apply {
            apiKey = PortalDataCollector.getAppName()
            payloadVersion = PortalDataCollector.getAppVersion()
        }
        val event = PortalInfo.Event2().apply {
            context = PortalDataCollector.getCurrentPageId()
            // The same isExtraDataEnabled flag also controls exception detail and whether
            // breadcrumbs and threads are collected.
            isSampled = if (JavaCrashTask.isExtraDataEnabled) AttributeType.IS_ATTRIBUTE.value else AttributeType.NOT_ATTRIBUTE.value
            pageInfo = PortalDataCollector.createPageInfo().apply {
                // The new page info is also saved through savePageInfo before it is assigned to
                // the event.
                PortalDataCollector.savePageInfo(this)
            }
            severity = "error"
            runCatching {
                severityReason = PortalDataCollector.buildErrorInfo("unhandledException", null)
            }
            unhandled = true
            exceptions = PortalDataCollector.buildExceptionStacks(e, JavaCrashTask.isExtraDataEnabled)
            runCatching {
                projectPackages = PortalDataCollector.getPackagePrefixes()
            }
            runCatching {
                user = PortalDataCollector.buildContactInfo()
            }
            runCatching {
                metaData = PortalDataCollector.buildSystemInfo()
            }
            runCatching {
                app = PortalDataCollector.buildAppInfo()
            }
            runCatching {
                device = PortalDataCollector.buildDeviceInfo()
            }
            if (JavaCrashTask.isExtraDataEnabled) {
                // Breadcrumbs and threads share one runCatching, so if getAttachmentList throws,
                // threads is left unset too.
                runCatching {
                    breadcrumbs = PortalDataCollector.getAttachmentList()
                    threads = PortalDataCollector.buildStackTraceList(e, true)
                }
            }
            runCatching {
                session = PortalDataCollector.getSessionInfo()
            }
            runCatching {
                // resetEventID ties common info to the same eventId that is used for the reporter,
                // the process summary and the file names.
                commonInfo = PortalDataCollector.createCommonInfo()
                    .setPointId(CommonInfo.PointId.Crash)
                    .resetEventID(eventId)
            }
            eventType = PortalEventType.JAVA_CRASH.eventTypeName
            runCatching {
                extra = PortalDataCollector.createExtraInfo()
                // activityInfo is set only when createExtraInfo returned non-null; if either call
                // throws, extra may be left without it.
                extra?.activityInfo = PortalDataCollector.buildLogInfo()
            }
            this.eventUuid = eventId
        }
        // Callers read events[0] for the OOM check and the logcat attachment, so the single event
        // must stay at index 0.
        portalInfo.events = mutableListOf(event)
        return portalInfo
    }

    /**
     * Writes the crash data to the temp directory, converts it and reports the converted file.
     */
    fun handleCrashOptimized(t: Thread, e: Throwable) {
        // A failed format gives "unknown", and that value then feeds the event ID, the temp
        // directory name and the file names.
        val time = try {
            TimestampFormats.dateTimeFormat.formatNow()
        } catch (e: Throwable) {
            "unknown"
        }
        val eventId = PortalDataCollector.generateEventId(time)
        val eventReporter = CrashEventReporter(time, ReportCrashType.JAVA_CRASH, eventId)
        eventReporter.reportCrashCaptured()

        // Runs before the report is built, so the process summary carries the eventId even when
        // building fails.
        PortalDataCollector.setProcessStateSummary(eventId)
        // Stays null if buildPortalInfo throws; later steps still run with the null value.
        var javaCrashData: PortalInfo? = null
        try {
            javaCrashData = buildPortalInfo(e, eventId)
            eventReporter.reportCrashInfoGenerated(true)
        } catch (e: Throwable) {
            eventReporter.reportCrashInfoGenerated(false, "Exception: ${e.message}")
        }

        try {
            // For example, errorClass "java.lang.OutOfMemoryError" gives true. A null anywhere in
            // the chain gives false, and an empty list throws into the catch below, so sampling is
            // skipped.
            val isOOM = javaCrashData?.events?.get(0)?.exceptions?.get(0)?.errorClass?.contains("OutOfMemoryError") ?: false
            getProxy<CustomModuleApi>()?.reportDataRate(isJavaCrash = true, javaCrashSampleRate = sampleRate, isOOM = isOOM)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        var filePath: File? = null
        try {
            // write the crash data to a temp file before converting it
            val json = JsonHelper2.toJson(javaCrashData)

            if (TextUtils.isEmpty(json)) {
                eventReporter.reportCrashInfoFileSaved(false, "empty json.")
                return
            }
            api?.fileLock()?.lock()

            // With no cache dir, handling stops here and no file is converted or reported; the
            // finally block still runs.
            val javaCrashPath = api?.cacheDir()?.path ?: return

            // One subdirectory per crash, keyed by the timestamp string.
            val path = "${javaCrashTemp.path}$time"
            val dir = File(path)

            if (!dir.exists()) {
                // mkdir does not create parents; it relies on the lazy javaCrashTemp init having
                // created the root.
                dir.mkdir()
            }

            val f = File("$dir/$time.json")
            f.recreateFile()

            f.safelyAppend {
                it.append(json)
                it.flush()
            }
            // Extra info is dumped into the same directory after the JSON, so the converter below
            // sees both.
            PortalExtraInfo.dumpExtraInfo(path, isSample = JavaCrashTask.isExtraDataEnabled)

            if (AppContextHolder.isDebug) {
                LLog.info(JavaCrashConverter.logTag, "capture java_crash, dump done, will convert")
            }

            // The converter gets both the in-memory report and the temp directory; a null result
            // means conversion failed, and filePath then stays null.
            val fileAfterConvert = JavaCrashConverter.convertTempCrash(javaCrashData, path, javaCrashPath, time)
            filePath = fileAfterConvert

            if (fileAfterConvert == null) {
                eventReporter.reportCrashInfoFileSaved(false, "Convert error")
            } else {
                eventReporter.reportCrashInfoFileSaved()
            }
        } catch (e: Throwable) {
            eventReporter.reportCrashInfoFileSaved(false, "Exception: ${e.message}")
        } finally {
            // released on every path, also on the early returns
            api?.fileLock()?.unlock()
        }

        try {
            // report data
            if (MonitorConfig.isThreadEnabled) {
                // Runs only after the lock is released, and only when conversion produced a file.
                filePath?.let { api?.reportSync(it, eventId) }
            }
        } catch (e: Throwable) {
            LLog.warn(TAG, "report anr data error")
        }
    }

    /**
     * Unlike the optimized path, this one dumps extra info before the JSON, zips the temp
     * directory itself and writes the final file directly.
     */
    @Deprecated("will be replacyed by optimizeCatch")
    fun handleCrashOrigin(t: Thread, e: Throwable) {
        //convert to PortalInfo
        //save file

        val time = try {
            TimestampFormats.dateTimeFormat.formatNow()
        } catch (e: Throwable) {
            "unknown"
        }
        val eventId = PortalDataCollector.generateEventId(time)
        val eventReporter = CrashEventReporter(time, ReportCrashType.JAVA_CRASH, eventId)
        eventReporter.reportCrashCaptured()

        PortalDataCollector.setProcessStateSummary(eventId)
        var javaCrashData: PortalInfo? = null
        try {
            javaCrashData = buildPortalInfo(e, eventId)
            eventReporter.reportCrashInfoGenerated(true)
        } catch (e: Throwable) {
            eventReporter.reportCrashInfoGenerated(false, "Exception: ${e.message}")
        }

        try {
            val isOOM = javaCrashData?.events?.get(0)?.exceptions?.get(0)?.errorClass?.contains("OutOfMemoryError") ?: false
            getProxy<CustomModuleApi>()?.reportDataRate(isJavaCrash = true, javaCrashSampleRate = sampleRate, isOOM = isOOM)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            // The report is serialized again later, after the base64 zip is attached, so this
            // first call only checks that the output is not empty.
            if (TextUtils.isEmpty(JsonHelper2.toJson(javaCrashData))) {
                eventReporter.reportCrashInfoFileSaved(false, "empty json.")
                return
            }
            api?.fileLock()?.lock()

            val javaCrashPath = api?.cacheDir()?.path
            val path = "${javaCrashTemp.path}$time"
            val dir = File(path)


            if (!dir.exists()) {
                dir.mkdir()
            }

            PortalExtraInfo.dumpExtraInfo(path, isSample = JavaCrashTask.isExtraDataEnabled)

            val f = File("$dir/$time.json")
            f.recreateFile()

            f.safelyAppend {
                it.append(JsonHelper2.toJson(javaCrashData))
                it.flush()
            }

            if (JavaCrashTask.isExtraDataEnabled) {
                val tmpZipFile = File("$dir/$time.zip")
                val filePath = tmpZipFile.absolutePath
                // The zip covers the whole per-crash directory, which holds the JSON and the
                // dumped extra info.
                val success = ZipUtils.zip(path, filePath)

                if (success) {
                    val logcat = FileUtils.encodeBase64(tmpZipFile)
                    // Set on event 0 before the final serialization below, so the saved file
                    // includes the encoded zip.
                    javaCrashData?.events?.get(0)?.logCatFileInBase64 = logcat
                }
            }

            val crashFile = File("$javaCrashPath/${time}_${eventId}_M.json")
            var writeFailed = false
            // The failure handler records writeFailed and reports the failure itself, so the
            // success report at the end is skipped.
            crashFile.safelyAppendWithHandler({
                it.append(JsonHelper2.toJson(javaCrashData))
                it.flush()
            }) {
                writeFailed = true
                LLog.warn(
                    TAG,
                    "write file error. exception: ${it.message}"
                )
                eventReporter.reportCrashInfoFileSaved(false, "Write file error. Exception: ${it.message}")
            }
            if (!writeFailed) LLog.info(TAG, "write ${crashFile.absolutePath} success!")
            // delete cache
            if (!AppContextHolder.isDebug) javaCrashTemp.toFile().deleteRecursively()
            if (!writeFailed) eventReporter.reportCrashInfoFileSaved()
        } catch (e: Throwable) {
            eventReporter.reportCrashInfoFileSaved(false, "Exception: ${e.message}")
        } finally {
            api?.fileLock()?.unlock()
        }
    }

    /**
     * The order is: external crash report, launch report, local save, then chaining to the
     * previous handler. Without a previous handler the crash is only logged. The outer try keeps
     * any error in this sequence from escaping the handler.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            CrashReporter.report(t, e)
            runCatching {
                val launchApi = getProxy<LaunchModuleApi>()
                launchApi?.reportNow(2)
            }
            if (MonitorConfig.isMemoryEnabled) {
                handleCrashOptimized(t, e)
            } else {
                handleCrashOrigin(t, e)
            }
            originalHandler?.uncaughtException(t, e) ?: run {
                LLog.debug(TAG, "Exception in thread %s", t.name)
                LLog.error(TAG, e, null)
            }
        } catch (throwable: Throwable) {
            LLog.error(TAG, throwable, "uncaughtException process error ")
        }
    }

    /**
     * Replaces the process-wide default handler; the handler to chain to was already fixed when
     * this instance was constructed.
     */
    fun install() {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    companion object {
        private const val TAG = "JAVA_CRASH_ExceptionHandler"
    }

}
