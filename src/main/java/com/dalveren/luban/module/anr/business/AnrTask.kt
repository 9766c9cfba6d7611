/*
 * Captures application-not-responding events: run copies monitor settings into AnrCommon and
 * installs the native monitor, either inline or on a dedicated handler thread. The native side
 * then calls dumpNativeStack with paths to its log and signal-trace files, which builds a
 * one-event PortalInfo, may request a frame-graph dump, and hands off to collectAnrData. While
 * holding the module's file lock, writeToLocal fills a per-event temp folder, writes the final
 * _M.json, waits for the system process error state and rewrites the file with it. Companion state
 * is shared across these steps: dumpNativeStack must set portalInfo and both native paths before
 * writeToLocal reads them. Module services are resolved the same way everywhere: the service
 * loader first, then the registry factory, which throws only when defaultFlag is set and yields
 * nothing.
 */
package com.dalveren.luban.module.anr.business

import android.app.ActivityManager
import android.content.Context
import android.os.HandlerThread
import android.text.TextUtils
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import appstate.AppContextHolder as LuBanContext
import ixvolix.IxvoLixManager
import cache.CacheDirectory
import clock.WallClock
import app.anr.PortalDataCollector
import com.dalveren.luban.api.anr.AnrModuleApi
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.framegraph.EventType
import com.dalveren.luban.api.framegraph.FrameGraphModuleApi
import com.dalveren.luban.api.launch.LaunchModuleApi
import com.dalveren.luban.api.looper.LooperModuleApi
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.base.filecache.extension.mkdirsSafely
import com.dalveren.luban.base.filecache.extension.recreateFile
import com.dalveren.luban.base.filecache.extension.safelyAppend
import com.dalveren.luban.base.filecache.extension.safelyAppendWithHandler
import com.dalveren.luban.base.filecache.extension.safelyWrite
import com.dalveren.luban.base.filecache.service.FileCacheService
import com.dalveren.luban.base.filecache.strategy.CleanStrategies
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.reporter.ReportedScene
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.common.utils.cpu.CpuTracker
import com.dalveren.luban.common.utils.file.FileUtils
import com.dalveren.luban.common.utils.file.ZipUtils
import com.dalveren.luban.common.utils.portal.AttributeType
import com.dalveren.luban.common.utils.stacktrace.TraceParseUtils
import com.dalveren.luban.module.anr.data.ProcessErrorType
import com.dalveren.luban.module.portal.BasePortalTask
import com.dalveren.luban.module.portal.PortalExtraInfo
import com.dalveren.luban.module.task.TaskProperty
import com.dalveren.luban.report.CrashEventReporter
import com.dalveren.luban.report.ReportCrashType
import app.config4.MonitorConfig
import app.dispatch2.AsyncHandler
import app.json2.JsonHelper2 as JsonHelper
import nativeloader.NativeLibLoader
import monitor.anr.AnrFeatureConfig
import monitor.anr.DirectoryWatcher
import monitor.anr.NativeStackDumper
import app.spear.SpearServiceRegistry
import apm.config.ApmSwitches
import filecache.TimestampFormats
import com.dalveren.android.foody.kit.common.LazyFactory.createLazy
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlin.system.measureTimeMillis

/**
 * A task that is also the NativeStackDumper, so native ANR detection reaches this class through
 * dumpNativeStack, while everything it needs afterwards lives in the companion object.
 */
class AnrTask(property: TaskProperty) : BasePortalTask(property), NativeStackDumper {

    init {
        // Registers this instance with AnrCommon at construction, before run is called.
        AnrCommon.setAnrTask(this)
    }

    companion object {

        /**
         * Holds the value calculatePriority returned when run last executed.
         */
        private var anrMode: Int = 0

        /**
         * Set only after loadLibrary returns without throwing, so a failed load is attempted again
         * on the next loadAnrSo call.
         */
        private var isSoLoaded: Boolean = false

        /**
         * Assigned by dumpNativeStack and then read and changed by writeToLocal; reading it before
         * the first assignment throws UninitializedPropertyAccessException.
         */
        private lateinit var portalInfo: PortalInfo

        /**
         * When non-null, dumpSigQuitTrace asks it to watch the folder instead of calling the
         * module's dumpAnrTrace.
         */
        private var dumpHandler: DirectoryWatcher? = null

        /**
         * Both paths are overwritten at the start of every dumpNativeStack call; writeToLocal
         * dereferences them with !!, so it throws NullPointerException if called first, and
         * collectAnrData turns that into a failed generation report.
         */
        private var nativeLogPath: String? = null
        private var nativeSigPath: String? = null

        // Resolved once; falls back to the registered factory when the service loader has none.
        private val anrModuleApi: AnrModuleApi? = try {
            SpearServiceLoader.getService(AnrModuleApi::class.java)
        } catch (e: Throwable) {
            null
        } ?: if (LuBanContext.defaultFlag) {
            SpearServiceRegistry.factories[AnrModuleApi::class.java]?.invoke() as? AnrModuleApi
                ?: throw RuntimeException("get ${AnrModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        } else {
            try {
                SpearServiceRegistry.factories[AnrModuleApi::class.java]?.invoke() as? AnrModuleApi
            } catch (e: Throwable) {
                null
            }
        }

        /**
         * Persistent temp root, created with its parents on first access; writeToLocal builds each
         * event folder by concatenating currentTime directly onto this path and deletes the whole
         * root afterwards when defaultFlag is false.
         */
        private val anrTemp: CacheDirectory by createLazy {
            FileCacheService.getOrCreateDir(
                    key = "anr_java_temp",
                    persist = true,
                    cleanStrategy = CleanStrategies.LAST_100
            ).also {
                it.toFile().mkdirsSafely()
            }
        }

        /**
         * Started on first access; the only use is the async install branch in run, so no thread
         * is created when async install is disabled.
         */
        private val anrThread: HandlerThread by createLazy {
            val thread = HandlerThread("AnrMonitor")
            thread.start()
            thread
        }

        @MainThread
        fun loadAnrSo(): Boolean {
            var loadAnrSoResult = true
            try {
                if (isSoLoaded) {
                    LLog.warn("ANR_Task", "loadAnrSo has been loaded")
                } else {

                    NativeLibLoader.getInstance().loadLibrary(LuBanContext.context, "anr")

                    LLog.info("ANR_Task", "loadAnrSo success!")

                    isSoLoaded = true
                }
            } catch (e: Throwable) {
                // A RuntimeException thrown by this lookup in defaultFlag mode is not caught here
                // and leaves loadAnrSo, where installMonitor's catch receives it.
                val nonFatalModuleApi: NonFatalModuleApi? = try {
                    SpearServiceLoader.getService(NonFatalModuleApi::class.java)
                } catch (ignored: Throwable) {
                    null
                } ?: if (LuBanContext.defaultFlag) {
                    SpearServiceRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
                        ?: throw RuntimeException("get ${NonFatalModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
                } else {
                    try {
                        SpearServiceRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
                    } catch (ignored: Throwable) {
                        null
                    }
                }
                nonFatalModuleApi?.report(e)
                LLog.error("ANR_Task", e, "loadAnrSo failed!")
                loadAnrSoResult = false
            }
            return loadAnrSoResult
        }

        /**
         * Called by writeToLocal only when copying the native signal trace failed; when the event
         * is not sampled nothing is dumped at all.
         */
        fun dumpSigQuitTrace(path: String, isSample: Boolean) {
            if (!isSample) {
                LLog.info("ANR_Task", "drop attributeSampled")
                return
            }
            // apply returns the non-null handler, so the run block below executes only when
            // dumpHandler is null.
            dumpHandler?.apply {
                watchDirectory(path)
            } ?: kotlin.run {
                val anrModule: AnrModuleApi? = try {
                    SpearServiceLoader.getService(AnrModuleApi::class.java)
                } catch (e: Throwable) {
                    null
                } ?: if (LuBanContext.defaultFlag) {
                    SpearServiceRegistry.factories[AnrModuleApi::class.java]?.invoke() as? AnrModuleApi
                        ?: throw RuntimeException("get ${AnrModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
                } else {
                    try {
                        SpearServiceRegistry.factories[AnrModuleApi::class.java]?.invoke() as? AnrModuleApi
                    } catch (e: Throwable) {
                        null
                    }
                }
                // Asks the ANR module to write the trace into path under the name
                // anr_dumpforsigquit.log.
                anrModule?.dumpAnrTrace(path, "anr_dumpforsigquit.log")
            }
        }

        // Polls the process error state every 200 ms until it shows up or the configured time runs out.
        fun waitForProcessErrorState(): ActivityManager.ProcessErrorStateInfo? {
            val timeCounter = AtomicInteger(0)
            // Example: a getTimeOfErrorStart of 1000 gives times = 5, so the loop makes up to six
            // queries with a 200 ms sleep between them, about one second in total.
            val times = AnrCommon.getTimeOfErrorStart / 200
            while (true) {
                if (timeCounter.get() <= times) {
                    val processErrorState = PortalDataCollector.getCurrentProcessErrorState()
                    // The first non-null state ends the wait at once, without sleeping.
                    if (processErrorState != null) {
                        return processErrorState
                    } else if (timeCounter.getAndIncrement() >= times) {
                        break
                    }
                    // Blocks the calling thread; writeToLocal calls this after the final file is
                    // saved, on the worker thread that dumpNativeStack runs on.
                    Thread.sleep(200)
                } else {
                    break
                }
            }
            return null
        }

        fun buildPortalInfo(
                stacks: MutableList<PortalInfo.StacktraceElement>,
                eventId: String,
                exceptionClass: String = "ANR",
                exceptionMessage: String = "Application did not respond to UI input",
                isFromMyPid: Boolean,
                evReporter: CrashEventReporter? = null
        ): PortalInfo {
            // Optional sections are wrapped in runCatching so a failing collector leaves that
            // field unset, while failures outside those blocks (page info, exceptions,
            // breadcrumbs, error state) propagate to dumpNativeStack, which reports a failed
            // generation.
            val info = PortalInfo()
            info.apiKey = PortalDataCollector.getAppName()
            info.payloadVersion = PortalDataCollector.getAppVersion()
            val event = PortalInfo.Event2()
            event.context = PortalDataCollector.getCurrentPageId()
            // The same sampling flag also gates metaData and breadcrumbs below, so unsampled
            // events carry less data.
            event.isSampled = if (AnrCommon.isAttributeSampled) {
                AttributeType.IS_ATTRIBUTE.value
            } else {
                AttributeType.NOT_ATTRIBUTE.value
            }
            event.pageInfo = PortalDataCollector.createPageInfo()
            // The page info just created is also stored through the collector, not only attached
            // to the event.
            PortalDataCollector.savePageInfo(event.pageInfo)
            event.severity = "error"
            kotlin.runCatching {
                event.severityReason = PortalDataCollector.buildErrorInfo("anrError", null)
            }
            event.exceptions = parseStacktrace(stacks, exceptionClass, exceptionMessage, evReporter)
            event.unhandled = true
            kotlin.runCatching {
                event.projectPackages = PortalDataCollector.getPackagePrefixes()
            }
            kotlin.runCatching {
                event.user = PortalDataCollector.buildContactInfo()
            }
            kotlin.runCatching {
                event.threads = PortalDataCollector.buildStackTraceList(null, false)
            }
            kotlin.runCatching {
                event.app = PortalDataCollector.buildAppInfo()
            }
            kotlin.runCatching {
                event.device = PortalDataCollector.buildDeviceInfo()
            }
            if (AnrCommon.isAttributeSampled) {
                kotlin.runCatching {
                    event.metaData = PortalDataCollector.buildSystemInfo()
                }
            }
            kotlin.runCatching {
                event.session = PortalDataCollector.getSessionInfo()
            }
            kotlin.runCatching {
                event.commonInfo = PortalDataCollector.createCommonInfo()
                // Resetting the event id keeps commonInfo, eventUuid, the reporter and the final
                // file name on the same eventId.
                event.commonInfo?.setPointId(CommonInfo.PointId.AndroidANR)?.resetEventID(eventId)
            }
            event.eventType = PortalEventType.ANR.eventTypeName
            kotlin.runCatching {
                event.extra = PortalDataCollector.createExtraInfo()
                event.extra?.activityInfo = PortalDataCollector.buildLogInfo()
            }
            event.eventUuid = eventId

            // Breadcrumbs are attached only when native support is off and the event is sampled.
            if (!AnrFeatureConfig.isNativeEnabled && AnrCommon.isAttributeSampled) {
                event.breadcrumbs = PortalDataCollector.getAttachmentList()
            }
            event.anrByRunningAppProcesses = AnrCommon.isAnrByRunningAppProcesses()
            event.isMainThreadBlocked = AnrCommon.isMainThreadBlocked.value
            // NULL means no state was returned, NOT_FOUND means a state with an empty shortMsg,
            // IS_FOUND means one with text; writeToLocal later sets IS_FOUND once it has recorded
            // the details.
            val errorState = PortalDataCollector.checkErrorState()
            val processErrorStateValue = if (errorState == null) {
                ProcessErrorType.NULL
            } else {
                if (errorState.shortMsg.isEmpty()) {
                    ProcessErrorType.NOT_FOUND
                } else {
                    ProcessErrorType.IS_FOUND
                }
            }
            event.processErrorStateInfo = processErrorStateValue.value

            // The list always holds exactly this one event, which is why later code addresses
            // events by index 0.
            info.events = mutableListOf(event)
            return info
        }

        // Prefers the exceptions parsed from the trace file; falls back to the collected thread stacks.
        fun parseStacktrace(
                stacks: MutableList<PortalInfo.StacktraceElement>,
                exceptionClass: String,
                exceptionMessage: String,
                evReporter: CrashEventReporter?
        ): List<PortalInfo.ExceptionInfo> {
            // The BHook switch wins over the trace-parse switch; both parse the file at
            // nativeSigPath and differ only in the fourth argument, and with neither switch the
            // collected stacks are used directly.
            val parseResult: Pair<TraceParseUtils.ErrorMsg, List<PortalInfo.ExceptionInfo>>? = when {
                ApmSwitches.isBHookEnabled -> {
                    PortalDataCollector.parseTraceFile(exceptionClass, exceptionMessage, nativeSigPath, true, AnrCommon.isAttributeSampled)
                }
                ApmSwitches.isTraceParseEnabled -> {
                    PortalDataCollector.parseTraceFile(exceptionClass, exceptionMessage, nativeSigPath, false, AnrCommon.isAttributeSampled)
                }
                else -> null
            }
            if (parseResult != null) {
                // The parse code and message are reported whenever parsing ran, even if the parsed
                // exceptions are then discarded.
                evReporter?.reportParseTrace(parseResult.first.code, parseResult.first.msg)
                val resultExceptions = parseResult.second
                // Parsed output is accepted only if the list is non-empty and its first exception
                // has a non-empty stacktrace; an empty list, or a first stacktrace that is null or
                // empty, falls through to the thread stacks.
                if (resultExceptions.isNotEmpty() && !resultExceptions[0].stacktrace.isNullOrEmpty()) {
                    return resultExceptions
                }
            }
            // The fallback combines the native stacks with the main-thread trace and sampling
            // settings kept in AnrCommon.
            return PortalDataCollector.buildThreadStacks(stacks, exceptionClass, exceptionMessage, AnrCommon.mainThreadStackTrace, AnrCommon.disableAnrDumpMainStackTrace, AnrCommon.versionSampleList, AnrCommon.isAttributeSampled)
        }

        /**
         * Only writeToLocal runs under the file lock, and finally releases it even when writing
         * throws; without a lock object both calls do nothing.
         */
        fun collectAnrData(currentTime: String, evReporter: CrashEventReporter, eventId: String) {
            var anrFile : File? = null
            try {
                anrModuleApi?.fileLock()?.lock()
                // Any throwable here, including the deliberate IllegalStateException after a
                // failed write, leaves anrFile null, so the event is marked as not generated and
                // nothing is reported.
                anrFile = writeToLocal(currentTime, evReporter, eventId)
                evReporter.reportCrashInfoGenerated()
            } catch (e : Throwable) {
                evReporter.reportCrashInfoGenerated(false, "Exception: ${e.message}")
            } finally {
                anrModuleApi?.fileLock()?.unlock()
            }
            if (anrFile != null) {
                try {
                    // Reporting runs after the lock is released, and its failures are only logged,
                    // so collectAnrData never throws from this step.
                    reportAnrData(anrFile, ReportedScene.RUNTIME, eventId)
                } catch (e : Throwable) {
                    LLog.warn("ANR_Task", "report anr data error")
                }
            }
        }

        /**
         * The order matters: everything meant for the attachment must be in the temp folder before
         * it is zipped, and the final file is written before the blocking wait so a saved file
         * exists even if later steps fail.
         */
        fun writeToLocal(currentTime: String, evReporter: CrashEventReporter, eventId: String): File {
            val destFilePath = anrModuleApi?.cacheDir()?.path
            val cacheDirFilePath = "${anrTemp.path}$currentTime"
            val cacheFile = File(cacheDirFilePath)
            if (!cacheFile.exists()) {
                // mkdir creates only the last level; the parent root already exists because the
                // lazy anrTemp initializer created it with its parents.
                cacheFile.mkdir()
            }
            PortalExtraInfo.dumpExtraInfo(
                    cacheDirFilePath,
                    occurTime = AnrCommon.lastAnrTimeStamp,
                    isSample = AnrCommon.isAttributeSampled
            )
            // Requires dumpNativeStack to have stored the paths for this event.
            val nativeLogFile = File(nativeLogPath!!)
            val logCatSrc = File("$cacheFile/${currentTime}_native_log.log")
            // The result of copying the native log is ignored; only the signal-trace copy below
            // decides whether a fallback dump is needed.
            PortalExtraInfo.copyIfSampled(nativeLogFile, logCatSrc, AnrCommon.isAttributeSampled)
            val traceSrc = File(nativeSigPath!!)
            val target = File("$cacheFile/${currentTime}_native_sig.log")
            // Example: for an unsampled event the copy returns false, but dumpSigQuitTrace returns
            // at once, so the fallback dump only happens for sampled events whose copy failed.
            val copyResult = PortalExtraInfo.copyIfSampled(traceSrc, target, AnrCommon.isAttributeSampled)
            if (!copyResult) {
                dumpSigQuitTrace(cacheDirFilePath, AnrCommon.isAttributeSampled)
            }
            val portalInfoStr = "$cacheFile/$currentTime.json"

            val jsonFile = File(portalInfoStr)

            // This JSON snapshot goes into the temp folder before zipping, so the archive includes
            // it, though without the base64 field that is added afterwards.
            jsonFile.recreateFile()
            jsonFile.safelyAppend {
                it.append(JsonHelper.toJson(portalInfo))
                it.flush()
            }

            // The message-queue dump is written into the same temp folder before zipping, so
            // sampled archives include it.
            if (AnrFeatureConfig.isMessageQueueDumpEnabled && AnrCommon.isAttributeSampled) {
                val looperModuleApi: LooperModuleApi? = try {
                    SpearServiceLoader.getService(LooperModuleApi::class.java)
                } catch (e: Throwable) {
                    null
                } ?: if (LuBanContext.defaultFlag) {
                    SpearServiceRegistry.factories[LooperModuleApi::class.java]?.invoke() as? LooperModuleApi
                        ?: throw RuntimeException("get ${LooperModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
                } else {
                    try {
                        SpearServiceRegistry.factories[LooperModuleApi::class.java]?.invoke() as? LooperModuleApi
                    } catch (e: Throwable) {
                        null
                    }
                }
                looperModuleApi?.dumpMessageQueue(cacheDirFilePath, true, ".txt", AnrCommon.lastAnrTimeStamp)
            }
            if (AnrCommon.isAttributeSampled) {
                val logFileSrc = File("$cacheFile/$currentTime.zip")
                // The zip is created inside the folder being zipped; on success the base64 text is
                // set on the single event, so the final file carries the attachment.
                val isZipped = ZipUtils.zip(cacheDirFilePath, logFileSrc.absolutePath)
                if (isZipped) {
                    val data = FileUtils.encodeBase64(logFileSrc)
                    portalInfo.events?.get(0)?.logCatFileInBase64 = data
                }
            }
            // Final file name pattern: the module cache folder, then currentTime, eventId and the
            // suffix _M.json.
            val anrFile = File("$destFilePath/${currentTime}_${eventId}_M.json")
            // Write failures go to the handler instead of throwing. After one, the partial file is
            // removed and writeToLocal throws, so nothing is reported as saved.
            var writeFailed = false
            anrFile.safelyAppendWithHandler({
                it.append(JsonHelper.toJson(portalInfo))
                it.flush()
            }) {
                writeFailed = true
                LLog.warn("ANR_Task", "write file error. exception: ${it.message}")
                evReporter.reportCrashInfoGenerated(false, "Write file error. Exception: ${it.message}")
            }
            if (writeFailed) {
                anrFile.delete()
                throw IllegalStateException("write ${anrFile.absolutePath} failed")
            }

            LLog.info("ANR_Task", "write ${anrFile.absolutePath} success!")
            // Marks the file as saved before the wait, so the report shows progress even if the
            // state never arrives.
            evReporter.reportCrashInfoFileSaved()
            val processState = waitForProcessErrorState()
            evReporter.reportCrashInfoUploadPrepared()
            val anrDetailsFile = File(cacheFile, "${currentTime}_anr_details.txt")
            anrDetailsFile.recreateFile()
            // recordErrorDetails returns null when no state arrived in time, which skips the
            // rewrite and leaves the final file as first written.
            val anrFileNew = recordErrorDetails(anrDetailsFile, processState)
            if (anrFileNew != null) {
                val shortMessage = processState?.shortMsg
                portalInfo.events?.get(0)?.processErrorStateInfo = ProcessErrorType.IS_FOUND.value
                if (!TextUtils.isEmpty(shortMessage)) {
                    // Only a leading ANR triggers the replacement, and only those three letters
                    // are removed: for example "ANR foo" becomes " foo" with the space kept.
                    portalInfo.events?.get(0)?.exceptions?.get(0)?.message = if (shortMessage.orEmpty().startsWith("ANR")) {
                        shortMessage?.replaceFirst("ANR", "")
                    } else {
                        shortMessage
                    }
                }
                // Unsampled events were not zipped earlier; zipping now, after any stale zip is
                // removed, puts the details file written above into their attachment.
                if (!AnrCommon.isAttributeSampled) {
                    val logFileSrc = File("$cacheFile/$currentTime.zip")
                    if (logFileSrc.exists()) {
                        logFileSrc.delete()
                    }
                    val isZipped = ZipUtils.zip(cacheDirFilePath, logFileSrc.absolutePath)
                    if (isZipped) {
                        val data = FileUtils.encodeBase64(logFileSrc)
                        portalInfo.events?.get(0)?.logCatFileInBase64 = data
                    }
                }
                // Writes the updated portalInfo, with the found state and message, back to the
                // final file.
                anrFile.safelyWrite { it.write(JsonHelper.toJson(portalInfo)) }
            }
            // Sampled events also notify the looper module, passing the temp folder and the ANR
            // timestamp.
            if (AnrCommon.isAttributeSampled) {
                val looperModuleApi: LooperModuleApi? = try {
                    SpearServiceLoader.getService(LooperModuleApi::class.java)
                } catch (e: Throwable) {
                    null
                } ?: if (LuBanContext.defaultFlag) {
                    SpearServiceRegistry.factories[LooperModuleApi::class.java]?.invoke() as? LooperModuleApi
                        ?: throw RuntimeException("get ${LooperModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
                } else {
                    try {
                        SpearServiceRegistry.factories[LooperModuleApi::class.java]?.invoke() as? LooperModuleApi
                    } catch (e: Throwable) {
                        null
                    }
                }
                looperModuleApi?.onAnrDetected(cacheFile.path, AnrCommon.lastAnrTimeStamp)
            }
            // When defaultFlag is true the temp folders stay, and anrTemp is left to its LAST_100
            // clean strategy.
            if (!LuBanContext.defaultFlag) {
                anrTemp.toFile().deleteRecursively()
                AnrConverter.getAnrNativeTemp().toFile().deleteRecursively()
            }
            return anrFile
        }

        /**
         * Writes eight key:value lines taken from the state; a null state returns null, and so
         * does a null file, because the append is skipped and file itself is returned.
         */
        fun recordErrorDetails(file: File?, captureAnrDetails: ActivityManager.ProcessErrorStateInfo?): File? {
            if (captureAnrDetails == null) {
                return null
            } else {
                file?.safelyAppend {
                    it.append("condition:" + captureAnrDetails.condition)
                    it.newLine()
                    it.append("pid:" + captureAnrDetails.pid)
                    it.newLine()
                    it.append("process name:" + captureAnrDetails.processName)
                    it.newLine()
                    it.append("uid:" + captureAnrDetails.uid)
                    it.newLine()
                    it.append("tag:" + captureAnrDetails.tag)
                    it.newLine()
                    it.append("shortMsg:" + captureAnrDetails.shortMsg)
                    it.newLine()
                    it.append("longMsg:" + captureAnrDetails.longMsg)
                    it.newLine()
                    it.append("stackTrace:" + captureAnrDetails.stackTrace)
                }
                return file
            }
        }

        fun reportAnrData(anrFile: File, scene: ReportedScene, eventId: String) {
            // Without an ANR module this does nothing, so the event is not reported.
            anrModuleApi?.reportAnrData(anrFile, scene.value, eventId)
        }

    }

    /**
     * Resolves the module afresh on each call instead of using the cached companion value, then
     * asks it to report data already stored for the scene.
     */
    override suspend fun reportScene(scene: String) {
        val anrModule: AnrModuleApi? = try {
            SpearServiceLoader.getService(AnrModuleApi::class.java)
        } catch (e: Throwable) {
            null
        } ?: if (LuBanContext.defaultFlag) {
            SpearServiceRegistry.factories[AnrModuleApi::class.java]?.invoke() as? AnrModuleApi
                ?: throw RuntimeException("get ${AnrModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        } else {
            try {
                SpearServiceRegistry.factories[AnrModuleApi::class.java]?.invoke() as? AnrModuleApi
            } catch (e: Throwable) {
                null
            }
        }
        anrModule?.reportExistsData(scene)
    }

    /**
     * The timed block covers both library loading and installation; a missing context or
     * applicationInfo passes an empty native library folder.
     */
    fun installMonitor(anrConfig: MonitorConfig.BugsnagMonitor) {
        var installMonitorResult = true
        val costTime = measureTimeMillis {
            try {
                if (loadAnrSo()) {
                    val priority = calculatePriority()
                    // The sampling flag passed here is the one run copied from the task property
                    // just before.
                    installMonitorResult = AnrCommon.installAnrMonitor(
                            priority,
                            LuBanContext.context?.applicationInfo?.nativeLibraryDir
                                    ?: "",
                            AnrConverter.getAnrNativeTemp().path,
                            ApmSwitches.isAnrMonitorExtraEnabled,
                            ApmSwitches.isAsyncInstallEnabled,
                            AnrCommon.anrGoogleCall,
                            ApmSwitches.isBHookEnabled,
                            isAttributeSampled = AnrCommon.isAttributeSampled
                    )
                    LLog.info(
                            "ANR_Task", "installAnrMonitor isSuccess: $installMonitorResult"
                    )
                }
            } catch (e: Throwable) {
                val nonFatalModuleApi: NonFatalModuleApi? = try {
                    SpearServiceLoader.getService(NonFatalModuleApi::class.java)
                } catch (ignored: Throwable) {
                    null
                } ?: if (LuBanContext.defaultFlag) {
                    SpearServiceRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
                        ?: throw RuntimeException("get ${NonFatalModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
                } else {
                    try {
                        SpearServiceRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
                    } catch (ignored: Throwable) {
                        null
                    }
                }
                nonFatalModuleApi?.report(e)
                // Failures are reported to the non-fatal module and logged, so a failed install
                // does not stop the task.
                LLog.error("ANR_Task", e, "installAnrMonitor failed:")
            }
        }
        LLog.info("ANR_Task", "anr load so cost $costTime ms")
    }

    override suspend fun run() {
        LLog.info("ANR_Task", "AnrTask run: $property")
        // The settings are copied into AnrCommon before install so the native monitor and later
        // event building read the same values.
        val anrConfig = property.config as MonitorConfig.BugsnagMonitor
        anrMode = calculatePriority()
        AnrCommon.disableAnrDumpMainStackTrace = anrConfig.disableAnrDumpMainStackTrace
        AnrCommon.versionSampleList = anrConfig.anrVersionSampleList
        AnrCommon.anrGoogleCall = anrConfig.anrGoogleCall
        AnrCommon.isAttributeSampled = this.property.isAttributesSampled
        if (anrConfig.anrDumpJavaStacktraceBlacklist.isNotEmpty()) {
            // Blacklist entries are added to the existing set, not used to replace it.
            AnrCommon.anrDumpJavaStacktraceBlackList.addAll(anrConfig.anrDumpJavaStacktraceBlacklist)
        }
        // The wait time can only grow: for example, a current 1000 with a configured 500 stays
        // 1000, while 3000 replaces it.
        if (anrConfig.getTimeOfErrorStart > AnrCommon.getTimeOfErrorStart) {
            AnrCommon.getTimeOfErrorStart = anrConfig.getTimeOfErrorStart
        }
        if (!ApmSwitches.isAsyncInstallEnabled) {
            installMonitor(anrConfig)
        } else {
            // With async install enabled, run returns before the library is loaded or the monitor
            // is installed.
            AsyncHandler(anrThread.looper).post { installMonitor(anrConfig) }
        }
        if (ApmSwitches.isBHookEnabled) {
            val context: Context? = LuBanContext.context
            if (context == null) {
                // A null context returns early here, so the CPU tracker below is not started
                // either.
                return
            } else {
                IxvoLixManager.init(context, LuBanContext.defaultFlag)
                LLog.debug("ANR_Task", "load bhook so")
            }
        }
        // A failing CPU tracker start is only logged and does not affect the ANR monitor.
        kotlin.runCatching {
            if (ApmSwitches.isCpuTrackerEnabled) {
                CpuTracker.start()
            }
        }.onFailure {
            LLog.info("ANR_Task2", "anrTask2, start CpuTacker failed")
        }
    }

    /**
     * Stores the native paths first, since everything downstream reads them from the companion.
     * Returns false when the event cannot be built or its serialized form is empty.
     */
    @WorkerThread
    override fun dumpNativeStack(nativeStackTrace: MutableList<PortalInfo.StacktraceElement>, logPath: String, sigPath: String, fromMyPid: Boolean): Boolean {
        // Stored before anything else, because parseStacktrace and writeToLocal read these paths
        // from the companion later in this call.
        nativeLogPath = logPath
        nativeSigPath = sigPath
        LLog.info("ANR_Task", "nativeLogPath is $logPath\n nativeSigPath is $sigPath")
        val customModuleApi: CustomModuleApi? = try {
            SpearServiceLoader.getService(CustomModuleApi::class.java)
        } catch (e: Throwable) {
            null
        } ?: if (LuBanContext.defaultFlag) {
            SpearServiceRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                ?: throw RuntimeException("get ${CustomModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
        } else {
            try {
                SpearServiceRegistry.factories[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
            } catch (e: Throwable) {
                null
            }
        }
        customModuleApi?.let {
            // Reports data rate with calculatePriority as the ANR sample rate; this lookup is
            // outside runCatching, so a defaultFlag RuntimeException leaves dumpNativeStack.
            it.reportDataRate(isAnr = true, anrSampleRate = calculatePriority())
        }
        // Unlike the lookup above, failures here, including the defaultFlag exception, are
        // swallowed by runCatching.
        kotlin.runCatching {
            val launchModuleApi: LaunchModuleApi? = try {
                SpearServiceLoader.getService(LaunchModuleApi::class.java)
            } catch (e: Throwable) {
                null
            } ?: if (LuBanContext.defaultFlag) {
                SpearServiceRegistry.factories[LaunchModuleApi::class.java]?.invoke() as? LaunchModuleApi
                    ?: throw RuntimeException("get ${LaunchModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                try {
                    SpearServiceRegistry.factories[LaunchModuleApi::class.java]?.invoke() as? LaunchModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
            launchModuleApi?.reportNow(5)
        }
        // The formatted time, or unknown if formatting fails, seeds the eventId and names the temp
        // folder and the final file.
        val time = kotlin.runCatching { TimestampFormats.dailyFormat.formatNow() }.getOrDefault("unknown")
        val eventId: String = PortalDataCollector.generateEventId(time)
        val evReporter = CrashEventReporter(time, ReportCrashType.ANR, eventId)
        evReporter.reportCrashCaptured()
        PortalDataCollector.setProcessStateSummary(eventId)
        kotlin.runCatching {
            if (ApmSwitches.isBHookEnabled) {
                val hookStatus = AnrCommon.getHookStatus()
                if (hookStatus != null) {
                    // requireNoNulls throws on any null element; runCatching swallows that, so no
                    // hook status is reported in that case.
                    evReporter.reportHookWriteStatus(hookStatus.requireNoNulls())
                }
            }
        }
        try {
            // A build failure returns false before any file is written, so only successfully built
            // events reach collectAnrData.
            portalInfo = buildPortalInfo(nativeStackTrace, eventId, isFromMyPid = fromMyPid, evReporter = evReporter)
            evReporter.reportCrashInfoGenerated(true)
        } catch (e: Throwable) {
            evReporter.reportCrashInfoGenerated(false, "Exception:${e.message}")
            return false
        }
        // Serialized once here for the empty check and the log; writeToLocal serializes again
        // after adding attachments and state details.
        val anrJson = JsonHelper.toJson(portalInfo)
        if (TextUtils.isEmpty(anrJson)) {
            evReporter.reportCrashInfoGenerated(false, "empty json.")
            return false
        }
        if (AnrCommon.isAttributeSampled) {
            runCatching {
                // A timestamp of zero or less is not converted and is passed on as 0.
                var uptimeTimeMills = if (AnrCommon.lastAnrTimeStamp > 0) {
                    WallClock.uptimeToWallTime(AnrCommon.lastAnrTimeStamp)
                } else {
                    0L
                }
                val dumpApi: FrameGraphModuleApi? = try {
                    SpearServiceLoader.getService(FrameGraphModuleApi::class.java)
                } catch (e: Throwable) {
                    null
                } ?: if (LuBanContext.defaultFlag) {
                    SpearServiceRegistry.factories[FrameGraphModuleApi::class.java]?.invoke() as? FrameGraphModuleApi
                        ?: throw RuntimeException("get ${FrameGraphModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
                } else {
                    try {
                        SpearServiceRegistry.factories[FrameGraphModuleApi::class.java]?.invoke() as? FrameGraphModuleApi
                    } catch (e: Throwable) {
                        null
                    }
                }
                // Dump result defaults to false when no frame-graph module is available.
                var result = dumpApi?.dump(
                    EventType.ANR,
                    eventId,
                    null,
                    uptimeTimeMills,
                    portalInfo.events?.get(0)?.commonInfo
                ) ?: false
                val initResultApi: FrameGraphModuleApi? = try {
                    SpearServiceLoader.getService(FrameGraphModuleApi::class.java)
                } catch (e: Throwable) {
                    null
                } ?: if (LuBanContext.defaultFlag) {
                    SpearServiceRegistry.factories[FrameGraphModuleApi::class.java]?.invoke() as? FrameGraphModuleApi
                        ?: throw RuntimeException("get ${FrameGraphModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
                } else {
                    try {
                        SpearServiceRegistry.factories[FrameGraphModuleApi::class.java]?.invoke() as? FrameGraphModuleApi
                    } catch (e: Throwable) {
                        null
                    }
                }
                // initResult falls back to -100 when no module is available.
                var resultCode = initResultApi?.initResult() ?: -100
                evReporter.reportDumpSampling(result, true, resultCode)
                LLog.info("ANR_Task", "result = $result")
            }.getOrElse{
                val initResultApi: FrameGraphModuleApi? = try {
                    SpearServiceLoader.getService(FrameGraphModuleApi::class.java)
                } catch (e: Throwable) {
                    null
                } ?: if (LuBanContext.defaultFlag) {
                    SpearServiceRegistry.factories[FrameGraphModuleApi::class.java]?.invoke() as? FrameGraphModuleApi
                        ?: throw RuntimeException("get ${FrameGraphModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
                } else {
                    try {
                        SpearServiceRegistry.factories[FrameGraphModuleApi::class.java]?.invoke() as? FrameGraphModuleApi
                    } catch (e: Throwable) {
                        null
                    }
                }
                var resultCode = initResultApi?.initResult() ?: -100
                evReporter.reportDumpSampling(false, false, resultCode)
                (it).printStackTrace()
            }
        }
        LLog.infoLong("ANR_Task", anrJson, "collect anr:")
        // Returns true once collection starts, because collectAnrData handles its own write and
        // report failures.
        collectAnrData(time, evReporter, eventId)
        return true
    }

}
