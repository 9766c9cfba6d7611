/*
 * Captures native crashes and saves them as portal reports. run installs the native signal monitor
 * when data collection is on, and the monitor then calls onNativeCrash on a worker thread.
 * optimizeCatch builds a PortalInfo through buildPortalInfo and writes its JSON into a per-event
 * directory under the module cache while holding the module file lock. It then copies the native
 * log and extra info beside the JSON and, when symbolication is enabled, uploads it synchronously.
 * A CrashEventReporter records each stage as success or failure, and
 * NativeCrashCommon.isAttributeSampled, set in run before installation, decides which attachments
 * are built and copied.
 */
package com.dalveren.luban.module.nativecrash.business

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.anr.PortalDataCollector
import appstate.AppContextHolder
import app.json2.JsonHelper2
import app.nativecrash.NativeCrashConfig
import app.nativecrash.NativeCrashListener
import app.nativecrash.NativeLibraryApkFinder
import app.nativecrash.NativeLibraryExtractChecker
import app.spear.SpearServiceRegistry
import apm.config.ApmSwitches
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi
import com.dalveren.luban.base.filecache.extension.safelyAppendWithHandler
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.reporter.ReportedScene
import com.dalveren.luban.common.utils.attribute.AttributeValueType
import com.dalveren.luban.common.utils.portal.AttributeType
import com.dalveren.luban.module.portal.BasePortalTask
import com.dalveren.luban.module.portal.PortalExtraInfo
import com.dalveren.luban.module.task.TaskProperty
import com.dalveren.luban.report.CrashEventReporter
import com.dalveren.luban.report.ReportCrashType
import filecache.TimestampFormats
import java.io.File
import java.util.Locale

/**
 * Portal task that is also the NativeCrashListener for the monitor it installs in run.
 */
internal class NativeCrashTask2(property: TaskProperty) : BasePortalTask(property), NativeCrashListener {

    private val nativeLogFileName = "_native_log.log"
    private val moduleApi: NativeCrashModuleApi? =
        SpearServiceRegistry.get<NativeCrashModuleApi>()
    /**
     * Fixed at construction from the task property and the module's collection flag; returned by
     * getPriority.
     */
    private val attributeState: Int

    /**
     * Registers this instance with NativeCrashCommon. The state is chosen in order: toggle on,
     * collection on and attributes sampled gives ISATTRIBUTE; toggle and collection on without
     * sampling gives NOTATTRIBUTE; anything else, such as the toggle being off, gives NOTRUNNING.
     */
    init {
        NativeCrashCommon.setNativeCrashTask(this)
        attributeState = if (property.isToggleOn && NativeCrashModule.shouldCollectData && property.isAttributesSampled) {
            AttributeValueType.ISATTRIBUTE.value
        } else if (property.isToggleOn && NativeCrashModule.shouldCollectData) {
            AttributeValueType.NOTATTRIBUTE.value
        } else {
            AttributeValueType.NOTRUNNING.value
        }
    }

    /**
     * Returns the state fixed in init, not the result of calculatePriority.
     */
    fun getPriority(): Int {
        return attributeState
    }

    /**
     * Only logs when collection is off; run repeats the check and exits early.
     */
    override suspend fun onStart() {
        super.onStart()
        if (!NativeCrashModule.shouldCollectData) {
            if (LLog.isDebug) LLog.d(
                MODULE_TAG,
                "drop native info because of sample rate ${calculatePriority()}"
            )
        }
    }

    /**
     * Looks up the module API on each call, so a missing service makes this a no-op.
     */
    override suspend fun reportScene(scene: String) {
        SpearServiceRegistry.get<NativeCrashModuleApi>()?.reportExistsData(scene)
    }

    /**
     * Reporting follows the native signal-handling config, not this task's sampling state.
     */
    override fun shouldReport(): Boolean {
        return NativeCrashConfig.isSignalHandlingEnabled
    }

    @WorkerThread
    override fun onNativeCrash(
        isMainThread: Boolean,
        crashThreadName: String,
        errClass: String,
        errMsg: String,
        nativeLogPath: String?,
        nativeStackTrace: List<PortalInfo.StacktraceElement>?,
        abortMessage: String?
    ) {
        // Runs on the crash-reporting worker thread; all work is synchronous so it finishes before
        // this returns.
        optimizeCatch(
            isMainThread,
            crashThreadName,
            errClass,
            errMsg,
            nativeLogPath,
            nativeStackTrace,
            abortMessage
        )
    }

    private fun buildPortalInfo(
        threadName: String,
        isMainThread: Boolean,
        nativeStackTrace: List<PortalInfo.StacktraceElement>?,
        errClass: String,
        errMsg: String,
        eventId: String,
        abortMessage: String?
    ): PortalInfo {
        val portalInfo = PortalInfo()

        // Inside apply, the unqualified calls resolve to PortalDataCollector.
        PortalDataCollector.apply {
            portalInfo.apiKey = getAppName()
            portalInfo.payloadVersion = getAppVersion()

            val event = PortalInfo.Event2()
            event.context = getCurrentPageId()
            // Mirrors the sampling flag that run stored before the monitor was installed.
            event.isSampled = if (NativeCrashCommon.isAttributeSampled) {
                AttributeType.IS_ATTRIBUTE.value
            } else {
                AttributeType.NOT_ATTRIBUTE.value
            }
            event.pageInfo = createPageInfo()
            savePageInfo(event.pageInfo)
            event.severity = "error"
            event.abortMessage = abortMessage ?: ""
            // Each optional section is wrapped so that a failure leaves only that field unset.
            // buildNativeErrorStacks is not wrapped, so its exception reaches optimizeCatch and is
            // reported as a failed info generation.
            runCatching {
                event.severityReason = buildErrorInfo(
                    type = "signal",
                    errorClass = errClass
                )
            }
            event.exceptions = buildNativeErrorStacks(
                nativeTrace = nativeStackTrace,
                errClass = errClass,
                errMessage = errMsg,
                isSample = NativeCrashCommon.isAttributeSampled
            ).toMutableList()
            event.unhandled = true
            runCatching {
                event.projectPackages = getPackagePrefixes()
            }
            runCatching {
                event.user = buildContactInfo()
            }
            runCatching {
                event.metaData = buildSystemInfo()
            }
            runCatching {
                event.app = buildAppInfo()
            }
            runCatching {
                event.device = buildDeviceInfo()
            }
            // Attachments are collected only for sampled sessions.
            if(NativeCrashCommon.isAttributeSampled) {
                runCatching {
                    event.breadcrumbs = getAttachmentList()
                }
            }
            runCatching {
                event.session = getSessionInfo()
            }
            runCatching {
                // The common info is given the same eventId that becomes eventUuid below, so both
                // identify the same crash.
                event.commonInfo =
                    createCommonInfo().setPointId(CommonInfo.PointId.Crash)
                        .resetEventID(eventId)

            }
            event.eventType = PortalEventType.NATIVE_CRASH.eventTypeName
            runCatching {
                // If createExtraInfo yields null, the safe call skips the activity log info.
                event.extra = createExtraInfo()
                event.extra?.activityInfo = buildLogInfo()
            }
            event.eventUuid = eventId
            portalInfo.events = arrayListOf(event)
        }
        return portalInfo
    }

    private fun optimizeCatch(
        isMainThread: Boolean,
        crashThreadName: String,
        errClass: String,
        errMsg: String,
        nativeLogPath: String?,
        nativeStackTrace: List<PortalInfo.StacktraceElement>?,
        abortMessage: String?
    ) {
        // Holds a formatted daily timestamp string, or "unknown" on failure. It becomes part of
        // the event id and of every directory and file name below.
        val timeInMillis = try {
            TimestampFormats.dailyFormat.formatNow()
        } catch (e: Throwable) {
            "unknown"
        }
        val eventId = PortalDataCollector.generateEventId(timeInMillis)
        val evReporter = CrashEventReporter(
            timeInMillis,
            ReportCrashType.NATIVE_CRASH,
            eventId
        )
        // Records the capture before anything that can fail, so even a crash during building
        // leaves a trace.
        evReporter.reportCrashCaptured()

        // Stores the event id via PortalDataCollector.setProcessStateSummary before the report is
        // built.
        PortalDataCollector.setProcessStateSummary(eventId)

        val serverData = try {
            // Marks frames whose file path contains a fixed marker substring, compared in lower
            // case, as in-project. This changes the caller's list elements in place.
            if (!nativeStackTrace.isNullOrEmpty()) {
                for (stacktraceElement in nativeStackTrace) {
                    val file = stacktraceElement.file
                    if (file != null && file.lowercase(Locale.getDefault()).contains("shopee")) {
                        stacktraceElement.inProject = true
                    }
                }
            }
            buildPortalInfo(
                crashThreadName,
                isMainThread,
                nativeStackTrace,
                errClass,
                errMsg,
                eventId,
                abortMessage
            ).also { evReporter.reportCrashInfoGenerated(true) }
        } catch (e: Throwable) {
            // On failure serverData is null; the save step below still runs and reports the
            // outcome it reaches.
            evReporter.reportCrashInfoGenerated(
                false,
                "Exception: " + e.message
            )
            null
        }

        var jsonFile: File? = null
        try {
            // Rate reporting is separate from saving; its failures are only printed.
            SpearServiceRegistry.get<CustomModuleApi>()?.apply {
                reportDataRate(
                    isNativeCrash = true,
                    nativeCrashSampleRate = calculatePriority()
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }


        try {
            val safelyToJson = JsonHelper2.toJson(serverData)
            // A null or empty JSON string ends the save with a failure report, and no directory is
            // created.
            if (TextUtils.isEmpty(safelyToJson)) {
                evReporter.reportCrashInfoFileSaved(false, "empty json.")
                return
            }
            moduleApi?.fileLock()?.lock()
            // Without a cache directory the method returns here, and no saved-file result is
            // reported.
            val logFileRootPath = moduleApi?.cacheDir()?.path ?: return
            // Concatenates the cache path, timestamp, "_", event id and "_M" with no separator
            // after the cache path. For example, root R, time T and id E give RT_E_M.
            val nativeCrashDirPath = "$logFileRootPath$timeInMillis" + "_" + eventId + "_M"
            val nativeCrashDir = File(nativeCrashDirPath)
            if (!nativeCrashDir.exists()) {
                // mkdir creates only the last level, and its result is not checked; a missing
                // directory surfaces as a write failure.
                nativeCrashDir.mkdir()
            }

            // Assigned before the write, so jsonFile is non-null for the upload step even when the
            // write below fails.
            jsonFile = File("$nativeCrashDir/" + "${timeInMillis}_${eventId}_M.json")
            // The failure handler logs and reports the save failure itself, so only an early
            // return is needed afterward.
            val written = jsonFile.safelyAppendWithHandler(
                action = {
                    it.append(safelyToJson)
                    it.flush()
                },
                onFailed = {
                    LLog.w(
                        MODULE_TAG,
                        "write file error. exception: ${it.message}"
                    )
                    evReporter.reportCrashInfoFileSaved(
                        false,
                        "Write file error. Exception: ${it.message}"
                    )
                }
            )
            if (!written) return
            // A null nativeLogPath skips copying the native log; the rest of the save continues.
            if (nativeLogPath != null) {
                val oriNativeLogFile = File(nativeLogPath)
                val destinationNativeLogFile =
                    File("$nativeCrashDir/" + "$timeInMillis" + nativeLogFileName)
                // The log is copied only when attributes are sampled, judging by the call and its
                // flag.
                PortalExtraInfo.copyIfSampled(
                    oriNativeLogFile,
                    destinationNativeLogFile,
                    NativeCrashCommon.isAttributeSampled
                )
            }

            // The native temp path handed to the monitor in run is cleared once its data has been
            // saved.
            NativeCrashConverter.deleteNativeTemp()
            // Writes extra info into the same event directory as the JSON.
            PortalExtraInfo.dumpExtraInfo(
                nativeCrashDirPath,
                true,
                isSample = NativeCrashCommon.isAttributeSampled
            )
            if (AppContextHolder.defaultFlag) {
                LLog.d(
                    MODULE_TAG,
                    "capture native_crash, dump done"
                )
            }
            // Success is reported only after the JSON, log copy and extra info steps have all
            // completed.
            evReporter.reportCrashInfoFileSaved()
        } catch (t: Throwable) {
            evReporter.reportCrashInfoFileSaved(false, "Exception: ${t.message}")
        } finally {
            // released on every path, including the early returns above
            moduleApi?.fileLock()?.unlock()
        }


        // Runs after the lock is released, so the upload does not block other users of the cache
        // lock.
        try {
            val finalJsonFile = jsonFile
            if (NativeCrashConfig.isSymbolicationEnabled && finalJsonFile != null) {
                val jsonFileParentPath = finalJsonFile.parentFile
                val reportSucceed =
                    moduleApi?.reportSync(finalJsonFile, eventId) ?: false
                // Extra data is converted and sent only after the main report was accepted, and
                // only when the JSON has a parent directory.
                if (reportSucceed && jsonFileParentPath != null) {
                    val extraInfoFile = NativeCrashConverter.convertExtraData(jsonFileParentPath)
                    if (extraInfoFile != null) {
                        moduleApi?.reportNativeCrashExtraData(
                            eventId,
                            extraInfoFile,
                            ReportedScene.RUNTIME.value
                        )
                    }
                }
            }
        } catch (t: Throwable) {
            // Upload errors are logged and swallowed so the crash callback always returns.
            LLog.w(
                MODULE_TAG,
                "report anr data error"
            )
        }
    }

    /**
     * Installs the monitor only when collection is on. It first stores the sampling flag that
     * later crash handling reads.
     */
    @SuppressLint("SetWorldReadable", "SetWorldWritable")
    override suspend fun run() {
        if (LLog.isDebug) {
            LLog.d(
                MODULE_TAG,
                "NativeCrashTask2 run: $property"
            )
        }
        if (!NativeCrashModule.shouldCollectData) {
            return
        }
        NativeCrashCommon.isAttributeSampled = property.isAttributesSampled

        // Throws if the application context is not set yet.
        val appContext = AppContextHolder.appContext!!
        val sourceDir = appContext.applicationInfo.sourceDir
        File(sourceDir)
        if (AppContextHolder.appContext != null) {
            val info = AppContextHolder.appContext!!.applicationInfo
            // Checks whether native libraries were extracted from the APK; the result chooses the
            // library path and is passed to the monitor as needExtract.
            val checkResult = NativeLibraryExtractChecker.isNativeLibraryExtracted(
                AppContextHolder.appContext!!
            )
            if (LLog.isDebug) LLog.d(MODULE_TAG, "apk needExtract $checkResult")
            val originNativeLibPath = info.nativeLibraryDir
            // without extraction, libraries may be loaded straight from the apk
            val nativeLibPath = if (!checkResult && ApmSwitches.isApkNativeLibEnabled) {
                NativeLibraryApkFinder.findNativeLibraryApk(AppContextHolder.appContext!!)
            } else {
                originNativeLibPath
            }

            // The monitor is installed only if the native crash library loads; otherwise no crash
            // callbacks arrive.
            if (NativeCrashCommon.loadNativeCrashSo()) {
                LLog.i(MODULE_TAG, "nativeCrashNativeTemp " + NativeCrashConverter.nativeCrashNativeTemp.path)
                // Both the chosen library path and the system library dir are passed, along with
                // the temp path that optimizeCatch later clears.
                NativeCrashCommon.installNativeCrashMonitor(
                    AppContextHolder.defaultFlag,
                    nativeLibPath,
                    originNativeLibPath,
                    NativeCrashConverter.nativeCrashNativeTemp.path,
                    ApmSwitches.isApkNativeLibEnabled,
                    needExtract = checkResult,
                    abortMessageOn = ApmSwitches.nativeCrashAbortMessage,
                    isAttributeSampled = NativeCrashCommon.isAttributeSampled
                )
            }
        }
    }

    companion object {
        /**
         * Log tag used by every log call in this class.
         */
        private const val MODULE_TAG = "NATIVE_CRASH_Task2"
    }
}
