/*
 * Turns native crash callbacks into saved crash reports and installs the native crash monitor when
 * the task runs. run() stores the sampling flag in NativeCrashCommon, picks a native library path
 * and installs the monitor only when the native library loads. Later, onNativeCrash arrives on a
 * worker thread and goes to one of two companion routines, depending on
 * NativeCrashConfig.isDumpEnabled. Both routines build a PortalInfo with createPortalInfo, write
 * it into a per-crash folder under nativeCrashJavaTemp and hold the module file lock while
 * writing. The sample rate saved in onStart and the moduleApi resolved once in the companion are
 * shared by every crash.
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
import cache.CacheDirectory
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi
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
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.common.utils.attribute.AttributeValueType
import com.dalveren.luban.common.utils.file.FileUtils
import com.dalveren.luban.common.utils.file.ZipUtils
import com.dalveren.luban.common.utils.portal.AttributeType
import com.dalveren.luban.module.portal.BasePortalTask
import com.dalveren.luban.module.portal.PortalExtraInfo
import com.dalveren.luban.module.task.TaskProperty
import com.dalveren.luban.report.CrashEventReporter
import com.dalveren.luban.report.ReportCrashType
import filecache.TimestampFormats
import java.io.File
import com.dalveren.android.foody.kit.common.LazyFactory

class NativeCrashTask(
    property: TaskProperty
) : BasePortalTask(property), NativeCrashListener {

    init {
        // Hands this instance to NativeCrashCommon during construction, so it is registered before
        // onStart or run is called.
        NativeCrashCommon.setNativeCrashTask(this)
    }

    /**
     * Computed once from the property when the task is built. If the toggle is off or
     * NativeCrashModule.shouldCollectData is false, the value is NOTRUNNING. Otherwise it is
     * ISATTRIBUTE or NOTATTRIBUTE, depending on isAttributesSampled.
     */
    val priority: Int = with(property) {
        when {
            isToggleOn && NativeCrashModule.shouldCollectData -> {
                if (isAttributesSampled)
                    AttributeValueType.ISATTRIBUTE.value
                else
                    AttributeValueType.NOTATTRIBUTE.value
            }

            else -> AttributeValueType.NOTRUNNING.value
        }
    }

    override suspend fun onStart() {
        super.onStart()
        // This is stored in the companion so the crash handlers can pass it to reportDataRate later.
        nativeSampleRate = calculatePriority()
        // When collection is off, only a debug line is logged here. run() checks the same flag and
        // returns before installing anything.
        if (!NativeCrashModule.shouldCollectData) {
            if (LLog.isDebugEnabled()) {
                LLog.debug(TAG, "drop native info because of sample rate " + calculatePriority())
            }
        }
    }

    /**
     * Tries the service loader first and falls back to the registry factory. When
     * AppContextHolder.defaultFlag is set, a missing factory throws instead of returning null. In
     * the other mode every failure becomes null, and the call is then skipped.
     */
    override suspend fun reportScene(scene: String) {
        // Looked up on every call instead of using the cached instance
        val api: NativeCrashModuleApi? = runCatching {
            SpearServiceLoader.getService(NativeCrashModuleApi::class.java)
        }.getOrNull() ?: if (AppContextHolder.defaultFlag) {
            SpearServiceRegistry.factories[NativeCrashModuleApi::class.java]?.invoke() as? NativeCrashModuleApi
                ?: throw RuntimeException(
                    "get ${NativeCrashModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            runCatching {
                SpearServiceRegistry.factories[NativeCrashModuleApi::class.java]?.invoke() as? NativeCrashModuleApi
            }.getOrNull()
        }
        api?.reportExistsData(scene)
    }

    /**
     * Runs on a worker thread and does no work itself. Each argument is passed unchanged to the
     * catch routine chosen by the dump flag.
     */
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
        if (NativeCrashConfig.isDumpEnabled) {
            optimizeCatch(
                isMainThread,
                crashThreadName,
                errClass,
                errMsg,
                nativeLogPath,
                nativeStackTrace,
                abortMessage
            )
        } else {
            originCatch(
                isMainThread,
                crashThreadName,
                errClass,
                errMsg,
                nativeLogPath,
                nativeStackTrace,
                abortMessage
            )
        }
    }

    /**
     * Returns early if data is not being collected. Otherwise it sets up and installs the native
     * monitor, but only when the app context is present and NativeCrashCommon.loadNativeCrashSo()
     * returns true.
     */
    @SuppressLint("SetWorldWritable", "SetWorldReadable")
    override suspend fun run() {
        if (LLog.isDebugEnabled()) {
            LLog.debug(TAG, "NativeCrashTask run: $property")
        }
        if (!NativeCrashModule.shouldCollectData) {
            return
        }
        // Stored in shared state before the monitor is installed. createPortalInfo and both catch
        // routines read this flag at crash time, not the property.
        NativeCrashCommon.isAttributeSampled = property.isAttributesSampled
        val sourceDir = File(AppContextHolder.getAppContext()!!.applicationInfo.sourceDir)
        AppContextHolder.getAppContext()?.let {
            val originNativeLibPath = it.applicationInfo.nativeLibraryDir

            val needExtract = NativeLibraryExtractChecker.isNativeLibraryExtracted(AppContextHolder.getAppContext()!!)

            if (LLog.isDebugEnabled()) {
                LLog.debug(TAG, "apk needExtract $needExtract")
            }

            // The APK finder's path is used only when needExtract is false and loading native
            // libraries from the APK is switched on. In every other case the installed
            // nativeLibraryDir is passed. The original directory is passed alongside it either
            // way.
            val nativeLibPath = if (!needExtract && ApmSwitches.isLoadSoFromApkEnabled) {
                NativeLibraryApkFinder.findNativeLibraryApk(AppContextHolder.getAppContext()!!)
            }else {
                originNativeLibPath
            }

            // If the native library fails to load, no monitor is installed and onNativeCrash is
            // never driven from native code.
            if (NativeCrashCommon.loadNativeCrashSo()) {
                LLog.info(
                    TAG,
                    "nativeCrashNativeTemp ${NativeCrashConverter.nativeCrashNativeTemp.path}"
                )
                // The converter's native temp path is where native code writes its side of the
                // crash. The Java-side folders live in nativeCrashJavaTemp.
                NativeCrashCommon.installNativeCrashMonitor(
                    AppContextHolder.defaultFlag,
                    nativeLibPath,
                    originNativeLibPath,
                    NativeCrashConverter.nativeCrashNativeTemp.path,
                    ApmSwitches.isLoadSoFromApkEnabled,
                    needExtract = needExtract,
                    abortMessageOn = ApmSwitches.nativeCrashAbortMessage,
                    isAttributeSampled = NativeCrashCommon.isAttributeSampled
                )
            }
        }
    }

    /**
     * Reporting depends only on the signal handling config, not on sampling or the toggle.
     */
    override fun shouldReport(): Boolean {
        return NativeCrashConfig.isSignalHandlingEnabled
    }


    companion object {
        private const val TAG: String = "NATIVE_CRASH_Task"
        /**
         * Stays 0 until onStart runs, so a crash reported earlier sends a rate of 0 to
         * reportDataRate.
         */
        private var nativeSampleRate: Int = 0
        /**
         * Resolved once, when the companion initializes, in the same order as reportScene. In
         * defaultFlag mode a missing factory throws during that initialization, so the first use
         * of the companion fails. When it is null, both catch routines skip locking, saving into
         * reportPath and syncing.
         */
        private val moduleApi: NativeCrashModuleApi? = runCatching {
            SpearServiceLoader.getService(NativeCrashModuleApi::class.java)
        }.getOrNull() ?: if (AppContextHolder.defaultFlag) {
            SpearServiceRegistry.factories[NativeCrashModuleApi::class.java]?.invoke() as? NativeCrashModuleApi
                ?: throw RuntimeException(
                    "get ${NativeCrashModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                )
        } else {
            runCatching {
                SpearServiceRegistry.factories[NativeCrashModuleApi::class.java]?.invoke() as? NativeCrashModuleApi
            }.getOrNull()
        }

        val nativeLogFileName = "_native_log.log"

        /** The native log copied into a crash folder ends with this, as the converter looks for it. */
        val logCatSuffix = nativeLogFileName

        /** Where each crash's folder waits until it is converted into a report (the next start's history). */
        val nativeCrashDir: CacheDirectory get() = nativeCrashJavaTemp

        /**
         * Created lazily on first use with the LAST_TEN_FOR_DIR clean strategy. mkdirsSafely makes
         * sure the directory exists before any crash folder is built from its path.
         */
        val nativeCrashJavaTemp: CacheDirectory by LazyFactory.create {
            val dir = FileCacheService.getOrCreateDir(
                "native_crash_java_temp",
                true,
                cleanStrategy = CleanStrategies.LAST_TEN_FOR_DIR
            )
            dir.toFile().mkdirsSafely()
            dir
        }

        /**
         * Builds a PortalInfo with exactly one event. Context, page info, severity and the
         * exception stacks are set outside runCatching, so a failure there reaches the caller,
         * which reports generation as failed. Each optional section is wrapped separately, so one
         * failing collector leaves only that field unset.
         */
        private fun createPortalInfo(
            threadName: String,
            isMainThread: Boolean,
            nativeStackTrace: List<PortalInfo.StacktraceElement>?,
            errClass: String,
            errMsg: String,
            eventId: String,
            abortMessage: String?
        ): PortalInfo {
            val portal = PortalInfo()
            portal.apiKey = PortalDataCollector.getAppName()
            portal.payloadVersion = PortalDataCollector.getAppVersion()

            val exception = PortalInfo.Event2().apply {
                context = PortalDataCollector.getCurrentPageId()
                // The attribute flag read here is the one stored by run(), not the task property.
                isSampled = if (NativeCrashCommon.isAttributeSampled) {
                    AttributeType.IS_ATTRIBUTE.value
                } else {
                    AttributeType.NOT_ATTRIBUTE.value
                }
                pageInfo = PortalDataCollector.createPageInfo()
                // The page info just built is saved as well as attached to the event.
                PortalDataCollector.savePageInfo(pageInfo)
                severity = "error"
                this.abortMessage = abortMessage.orEmpty()
                runCatching {
                    severityReason = PortalDataCollector.buildErrorInfo("signal", errClass)
                }
                exceptions = PortalDataCollector.buildNativeErrorStacks(
                    nativeStackTrace,
                    errClass,
                    errMsg,
                    NativeCrashCommon.isAttributeSampled,
                ).toMutableList()
                unhandled = true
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
                // Breadcrumbs are collected only for attribute-sampled sessions. Otherwise the
                // field keeps its default.
                if (NativeCrashCommon.isAttributeSampled) {
                    runCatching {
                        breadcrumbs = PortalDataCollector.getAttachmentList()
                    }
                }
                runCatching {
                    session = PortalDataCollector.getSessionInfo()
                }
                runCatching {
                    // The common info's event ID is reset to eventId, the same value later set as
                    // eventUuid. Both therefore match the ID used by the reporter and the saved
                    // file names.
                    commonInfo = with(PortalDataCollector) {
                        createCommonInfo()
                            .setPointId(
                                CommonInfo.PointId.Crash
                            )
                            .resetEventID(eventId)
                    }
                }
                eventType = PortalEventType.NATIVE_CRASH.eventTypeName
                runCatching {
                    extra = PortalDataCollector.createExtraInfo()
                    extra?.activityInfo = PortalDataCollector.buildLogInfo()
                }
                eventUuid = eventId
            }

            portal.events = mutableListOf(exception)

            return portal
        }

        /**
         * Saves the crash as a folder, then lets NativeCrashConverter produce the report file.
         * Every stage is reported through CrashEventReporter: captured, info generated and file
         * saved. A failure in one stage is recorded and does not stop the stages that can still
         * run.
         */
        private fun optimizeCatch(
            isMainThread: Boolean,
            crashThreadName: String,
            errClass: String,
            errMsg: String,
            nativeLogPath: String?,
            nativeStackTrace: List<PortalInfo.StacktraceElement>?,
            abortMessage: String?
        ) {
            // If formatting fails, the literal "unknown" is used. It then becomes both the folder
            // name and the file names, so two such crashes would share one folder.
            val timestamp = runCatching {
                TimestampFormats.dateTimeFormat.formatNow()
            }.getOrDefault("unknown")

            val eventId = PortalDataCollector.generateEventId(timestamp)
            val siuReporter = CrashEventReporter(
                timestamp,
                ReportCrashType.NATIVE_CRASH,
                eventId
            )
            siuReporter.reportCrashCaptured()
            // The event ID is recorded as the process state summary before any slow work begins.
            PortalDataCollector.setProcessStateSummary(eventId)

            var portal: PortalInfo? = null
            try {
                val projectPrefix = "shopee"
                // Frames whose file name, lowercased, contains the fixed project prefix are
                // flagged inProject. The list is changed in place before it is handed to
                // createPortalInfo.
                nativeStackTrace?.forEach {
                    if (it.file?.toLowerCase()
                            ?.contains(projectPrefix) == true
                    ) it.inProject = true
                }
                portal = createPortalInfo(
                    crashThreadName,
                    isMainThread,
                    nativeStackTrace,
                    errClass,
                    errMsg,
                    eventId,
                    abortMessage
                )
                siuReporter.reportCrashInfoGenerated(true)
            } catch (e: Throwable) {
                // On failure, portal stays null and the routine still goes on to the save stage.
                siuReporter.reportCrashInfoGenerated(false, "Exception: ${e.message}")
            }
            var mFile: File? = null
            try {
                try {
                    // Resolves CustomModuleApi in the same order as moduleApi and reports the data
                    // rate with the sample rate stored in onStart. Any exception, including the
                    // defaultFlag throw, is caught here and printed, so saving still happens.
                    var customModuleApi: CustomModuleApi?
                    if (runCatching {
                            SpearServiceLoader.getService(CustomModuleApi::class.java)
                        }.getOrNull().also {
                            customModuleApi = it
                        } == null) {
                        if (AppContextHolder.defaultFlag) {
                            customModuleApi =
                                SpearServiceRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                            if (customModuleApi == null) {
                                throw RuntimeException(
                                    "get ${CustomModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                                )
                            }
                        } else {
                            runCatching {
                                SpearServiceRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                            }.getOrNull().also {
                                customModuleApi = it
                            }
                        }
                    }
                    customModuleApi?.reportDataRate(
                        isNativeCrash = true,
                        nativeCrashSampleRate = nativeSampleRate
                    )
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                val safelyToJson = JsonHelper2.toJson(portal)
                // An empty serialization counts as a failed save, and nothing is written to disk.
                if (TextUtils.isEmpty(safelyToJson)) {
                    siuReporter.reportCrashInfoFileSaved(false, "empty json.")
                    return
                }

                // The lock is held from here through conversion and is released in finally. If
                // moduleApi or its cache directory is missing, the routine returns with nothing
                // written.
                moduleApi?.fileLock()?.lock()
                val reportPath = moduleApi?.cacheDir()?.path ?: return

                // The timestamp is added to the directory path with no separator inserted. With
                // timestamp T, the JSON is then saved as that folder plus /T.json.
                val tempPath = "${nativeCrashJavaTemp.path}${timestamp}"
                val temp = File(tempPath)
                if (!temp.exists()) {
                    temp.mkdir()
                }

                val savePath =
                    "${temp}/${timestamp}.json"
                val file = File(savePath)
                // The file is recreated before the append, so a leftover file with the same name
                // is replaced rather than extended.
                file.recreateFile()

                file.safelyAppend {
                    it.append(safelyToJson)
                    it.flush()
                }

                // A null nativeLogPath skips copying the native log; the rest of the save continues.
                nativeLogPath?.let {
                    // The copy is named T plus nativeLogFileName, the suffix the converter looks
                    // for.
                    PortalExtraInfo.copyIfSampled(
                        File(it),
                        File("${temp}/${timestamp}$nativeLogFileName"),
                        NativeCrashCommon.isAttributeSampled
                    )
                }

                // Extra info is dumped into the same folder after the JSON and the log. This
                // leaves the folder complete before conversion.
                PortalExtraInfo.dumpExtraInfo(
                    tempPath,
                    isSample = NativeCrashCommon.isAttributeSampled
                )

                if (AppContextHolder.defaultFlag) {
                    LLog.debug(TAG, "capture native_crash, dump done, will convert")
                }

                // Converts the folder into a report inside reportPath. A null result is recorded
                // as a convert error, and no sync happens afterwards.
                mFile = NativeCrashConverter.convertCrash(portal, tempPath, reportPath, timestamp)

                if (mFile == null) {
                    siuReporter.reportCrashInfoFileSaved(false, "Convert error")
                } else {
                    siuReporter.reportCrashInfoFileSaved()
                }

            } catch (e: Throwable) {
                siuReporter.reportCrashInfoFileSaved(false, "Exception: ${e.message}")
            } finally {
                moduleApi?.fileLock()?.unlock()
            }

            try {
                // Runs after the lock is released. It sends the converted file right away, but
                // only when symbolication is enabled. Its errors are logged and not reported
                // through the reporter.
                if (NativeCrashConfig.isSymbolicationEnabled && mFile != null) {
                    moduleApi?.reportSync(mFile, eventId)
                }
            } catch (e: Throwable) {
                LLog.error(TAG, "report anr data error")
            }
        }

        /**
         * The older save path, used when dumping is off. It writes the final report file itself
         * instead of calling the converter, and it embeds the folder's zipped contents into the
         * event when sampled.
         */
        @Deprecated("Use optimizeCatch()")
        private fun originCatch(
            isMainThread: Boolean,
            crashThreadName: String,
            errClass: String,
            errMsg: String,
            nativeLogPath: String?,
            nativeStackTrace: List<PortalInfo.StacktraceElement>?,
            abortMessage: String?
        ) {
            val timestamp = runCatching {
                TimestampFormats.dateTimeFormat.formatNow()
            }.getOrDefault("unknown")

            val eventId = PortalDataCollector.generateEventId(timestamp)
            val evReporter = CrashEventReporter(
                timestamp,
                ReportCrashType.NATIVE_CRASH,
                eventId
            )
            evReporter.reportCrashCaptured()
            PortalDataCollector.setProcessStateSummary(eventId)

            var nativeCrashInfo: PortalInfo? = null
            try {
                val projectPrefix = "shopee"
                nativeStackTrace?.forEach {
                    if (it.file?.toLowerCase()
                            ?.contains(projectPrefix) == true
                    ) it.inProject = true
                }
                nativeCrashInfo = createPortalInfo(
                    crashThreadName,
                    isMainThread,
                    nativeStackTrace,
                    errClass,
                    errMsg,
                    eventId,
                    abortMessage
                )
                evReporter.reportCrashInfoGenerated(true)
            } catch (e: Throwable) {
                evReporter.reportCrashInfoGenerated(false, "Exception: ${e.message}")
            }
            try {
                try {
                    var customModuleApi: CustomModuleApi?
                    if (runCatching {
                            SpearServiceLoader.getService(CustomModuleApi::class.java)
                        }.getOrNull().also {
                            customModuleApi = it
                        } == null) {
                        if (AppContextHolder.defaultFlag) {
                            customModuleApi =
                                SpearServiceRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                            if (customModuleApi == null) {
                                throw RuntimeException(
                                    "get ${CustomModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                                )
                            }
                        } else {
                            runCatching {
                                SpearServiceRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                            }.getOrNull().also {
                                customModuleApi = it
                            }
                        }
                    }
                    customModuleApi?.reportDataRate(
                        isNativeCrash = true,
                        nativeCrashSampleRate = nativeSampleRate
                    )
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                val safelyToJson = JsonHelper2.toJson(nativeCrashInfo)
                if (TextUtils.isEmpty(safelyToJson)) {
                    evReporter.reportCrashInfoFileSaved(false, "empty json.")
                    return
                }

                moduleApi?.fileLock()?.lock()
                // Unlike optimizeCatch, a null path does not return here, and the path string is
                // still used to build the report file name.
                val reportPath = moduleApi?.cacheDir()?.path

                val tempPath = "${nativeCrashJavaTemp.path}${timestamp}"
                val temp = File(tempPath)
                if (!temp.exists()) {
                    temp.mkdir()
                }

                // The order differs from optimizeCatch: extra info and the log copy are written
                // before the JSON.
                PortalExtraInfo.dumpExtraInfo(
                    tempPath,
                    isSample = NativeCrashCommon.isAttributeSampled
                )

                nativeLogPath?.let {
                    PortalExtraInfo.copyIfSampled(
                        File(it),
                        File("${temp}/$timestamp$nativeLogFileName"),
                        NativeCrashCommon.isAttributeSampled
                    )
                }

                val savePath =
                    "${temp}/${timestamp}.json"
                val file = File(savePath)
                file.recreateFile()

                file.safelyAppend {
                    it.append(safelyToJson)
                    it.flush()
                }

                // Only sampled sessions zip the whole crash folder, with the JSON, log and extra
                // info. The result is Base64-encoded into the first event's logCatFileInBase64
                // field. The event is changed after the first JSON was written, so only the final
                // file carries it.
                if (NativeCrashCommon.isAttributeSampled) {
                    val tmpZipFile = File("${temp}/${timestamp}.zip")
                    if (ZipUtils.zip(
                            tempPath,
                            tmpZipFile.absolutePath
                        )
                    ) {
                        val logCat = FileUtils.encodeBase64(tmpZipFile)
                        nativeCrashInfo?.events?.get(0)?.apply {
                            logCatFileInBase64 = logCat
                        }
                    }
                }

                // The report file name is built from the timestamp and event ID. For T and E, it
                // is T_E_M.json in reportPath.
                val mFile = File("${reportPath}/${timestamp}_${eventId}_M.json")
                // Returns whether the write succeeded. On failure, the handler logs the error and
                // records a failed save with the exception message.
                val written = mFile.safelyAppendWithHandler({
                    it.append(JsonHelper2.toJson(nativeCrashInfo))
                    it.flush()
                }) {
                    LLog.error(TAG, "write file error. exception: ${it.message}")
                    evReporter.reportCrashInfoFileSaved(
                        false, "Write file error. Exception: ${it.message}"
                    )
                }
                if (written && LLog.isDebugEnabled()) {
                    LLog.debug(TAG, "write ${mFile.absolutePath} success!")
                }
                // Outside defaultFlag mode, both temp roots are deleted entirely after the write.
                // This removes every crash folder in them, not just this crash's folder.
                if (!AppContextHolder.defaultFlag) {
                    nativeCrashJavaTemp.toFile().deleteRecursively()

                    NativeCrashConverter.nativeCrashNativeTemp.toFile().deleteRecursively()
                }
                // Success is recorded only when the report file was written. A write failure was
                // already recorded by the handler.
                if (written) evReporter.reportCrashInfoFileSaved()
            } catch (e: Throwable) {
                evReporter.reportCrashInfoFileSaved(false, "Exception: ${e.message}")
            } finally {
                moduleApi?.fileLock()?.unlock()
            }
        }
    }

}
