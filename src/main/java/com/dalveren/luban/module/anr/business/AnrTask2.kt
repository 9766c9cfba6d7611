/*
 * Installs a native ANR monitor and, when the native side reports an ANR, turns it into a portal
 * event written to a per-event directory and passed to AnrModuleApi for reporting. run() copies
 * the monitor config into the shared AnrCommon state and then loads the "anr" library and installs
 * the monitor, either inline or on the AnrMonitor HandlerThread. The native side calls
 * dumpNativeStack, which stores the native log and signal paths and builds portalInfo, then calls
 * writeAndReportAnr. writeAndReportAnr takes the module file lock around writeAnrReport, which
 * reads those paths and updates portalInfo, and afterwards moves the JSON out and reports it.
 * Because of this, the paths and portalInfo must be set before any write step runs.
 */
package com.dalveren.luban.module.anr.business

import android.app.ActivityManager
import android.os.HandlerThread
import android.text.TextUtils
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import monitor.anr.AnrFeatureConfig
import monitor.anr.DirectoryWatcher
import monitor.anr.NativeStackDumper
import appstate.AppContextHolder
import ixvolix.IxvoLixManager
import clock.WallClock
import com.dalveren.luban.api.anr.AnrModuleApi
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.framegraph.EventType
import com.dalveren.luban.api.framegraph.FrameGraphModuleApi
import com.dalveren.luban.api.launch.LaunchModuleApi
import com.dalveren.luban.api.looper.LooperModuleApi
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.base.filecache.extension.recreateFile
import com.dalveren.luban.base.filecache.extension.safelyAppend
import com.dalveren.luban.base.filecache.extension.safelyAppendWithHandler
import com.dalveren.luban.base.filecache.extension.safelyWrite
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.reporter.ReportedScene
import com.dalveren.luban.common.utils.cpu.CpuTracker
import com.dalveren.luban.common.utils.portal.AttributeType
import com.dalveren.luban.module.anr.data.ProcessErrorType
import com.dalveren.luban.module.portal.BasePortalTask
import com.dalveren.luban.module.portal.PortalExtraInfo
import com.dalveren.luban.module.task.TaskProperty
import com.dalveren.luban.report.CrashEventReporter
import com.dalveren.luban.report.ReportCrashType
import app.config4.MonitorConfig
import app.dispatch2.AsyncHandler
import app.json2.JsonHelper2
import com.dalveren.android.foody.kit.common.LazyFactory
import app.anr.PortalDataCollector
import nativeloader.NativeLibLoader
import app.spear.SpearServiceRegistry
import filecache.TimestampFormats
import apm.config.ApmSwitches
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * Implements NativeStackDumper so the native monitor can call dumpNativeStack; the init block
 * registers this instance with AnrCommon as soon as it is constructed.
 */
class AnrTask2(property: TaskProperty) : BasePortalTask(property), NativeStackDumper {

  companion object

  /**
   * Becomes true only after a successful loadLibrary, so a failed load leaves it false and the
   * next loadAnrSo call tries again.
   */
  private var anrSoLoaded = false

  /**
   * Assigned only by a successful buildPortalInfo call in dumpNativeStack; writeAnrReport reads
   * and mutates it, so it must not run before that assignment.
   */
  private lateinit var portalInfo: PortalInfo

  /**
   * When non-null, dumpSigquitTrace hands it the report directory to watch instead of asking
   * AnrModuleApi to dump the trace file.
   */
  private var anrPathCallback: DirectoryWatcher? = null

  /**
   * Set at the start of dumpNativeStack; writeAnrReport dereferences it with !!, so that method
   * must only run after dumpNativeStack has stored it.
   */
  private var nativeLogPath: String? = null

  /**
   * Also read by parseStackTrace during buildPortalInfo, which is why dumpNativeStack stores it
   * before building the event.
   */
  private var nativeSigPath: String? = null

  /**
   * Resolved once at construction; if absent, reportAnrData returns false and the other report
   * helpers do nothing.
   */
  private val anrModuleApi: AnrModuleApi? = SpearServiceRegistry.get<AnrModuleApi>()

  init {
    AnrCommon.setAnrTask(this)
  }

  /**
   * Created and started on first access; run touches it only when anrInChildThreadOn is set, so
   * otherwise no thread is started.
   */
  private val anrThread by LazyFactory.runAtomic {
    HandlerThread("AnrMonitor").also {
      it.start()
    }
  }

  override suspend fun reportScene(scene: String) {
    SpearServiceRegistry.get<AnrModuleApi>()?.reportExistsData(scene)
  }

  override fun shouldReport(): Boolean {
    return AnrFeatureConfig.isNativeEnabled
  }

  override suspend fun run() {
    LLog.info("ANR_Task2", "AnrCommon run: $property")

    // The cast throws ClassCastException if the task carries any other config type.
    val config = property.config as MonitorConfig.BugsnagMonitor
    AnrCommon.disableAnrDumpMainStackTrace = config.disableAnrDumpMainStackTrace
    AnrCommon.versionSampleList = config.anrVersionSampleList
    AnrCommon.anrGoogleCall = config.anrGoogleCall
    // save attribute sampled flag
    AnrCommon.isAttributeSampled = (property.isAttributesSampled)
    if (config.anrDumpJavaStacktraceBlacklist.isNotEmpty()) {
      AnrCommon.anrDumpJavaStacktraceBlackList.addAll(config.anrDumpJavaStacktraceBlacklist)
    }
    // The error-state wait budget (ms) only ever grows here, so a smaller configured value never
    // shortens it.
    if (config.getTimeOfErrorStart > AnrCommon.getTimeOfErrorStart) {
      AnrCommon.getTimeOfErrorStart = config.getTimeOfErrorStart
    }
    // With anrInChildThreadOn the native install runs on the AnrMonitor thread instead of the caller's.
    if (ApmSwitches.anrInChildThreadOn) {
      AsyncHandler(anrThread.looper).post {
        installAnrMonitor(config)
      }
    } else {
      installAnrMonitor(config)
    }
    if (ApmSwitches.anrHookWriteOn) {
      // If the app context is null, this return leaves run entirely and the CPU tracker below is
      // never started.
      IxvoLixManager.init(AppContextHolder.instance.appContext ?: return, AppContextHolder.defaultFlag)
      LLog.debug("ANR_Task", "load bhook so")
    }
    // runCatching keeps a CPU tracker start failure from escaping run after the monitor is already
    // installed.
    runCatching {
      if (ApmSwitches.anrDumpCpuInfo) {
        LLog.debug("ANR_Task", "start cpu tracker")
        CpuTracker.start()
      } else {
        LLog.debug("ANR_Task", "cpu tracker toggle is off")
      }
    }.onFailure {
      LLog.info("ANR_Task2", "anrTask2, start CpuTacker failed")
    }
  }

  /**
   * Returns false only when building the event throws or its JSON is empty; once writing starts it
   * returns true, because writeAndReportAnr catches its own failures.
   */
  @WorkerThread
  override fun dumpNativeStack(nativeStackTrace: MutableList<PortalInfo.StacktraceElement>, logPath: String, sigPath: String, fromMyPid: Boolean): Boolean {
    this.nativeLogPath = logPath
    this.nativeSigPath = sigPath
    LLog.info("ANR_Task2", "nativeLogPath is $logPath\n nativeSigPath is $sigPath")
    // config custom for collect anr time
    SpearServiceRegistry.get<CustomModuleApi>()?.reportDataRate(
      isAnr = true,
      anrSampleRate = sampleRate
    )
    // report launch data now
    runCatching {
      SpearServiceRegistry.get<LaunchModuleApi>()?.reportNow(4)
    }
    // On a formatting failure the literal "unknown" flows into the event id and every report file
    // name.
    val currentTime = try {
      TimestampFormats.dateTimeFormat.formatNow()
    } catch (e: Throwable) {
      "unknown"
    }

    val portalDataCollector = PortalDataCollector
    // The id is reused for the CrashEventReporter, the event's commonInfo, the frame graph dump
    // and the report directory and file names.
    val eventUUID = portalDataCollector.generateEventId(currentTime)
    // create new event abstraction
    val evReporter = CrashEventReporter(currentTime, ReportCrashType.ANR, eventUUID)
    // capture crash
    evReporter.reportCrashCaptured()
    portalDataCollector.setProcessStateSummary(eventUUID)
    runCatching {
      if (ApmSwitches.anrHookWriteOn) {
        // requireNoNulls throws if any status entry is null; the surrounding runCatching drops
        // that report rather than aborting the ANR dump.
        AnrCommon.getHookStatus()?.let { evReporter.reportHookWriteStatus(it.requireNoNulls()) }
      }
    }

    // A build failure is reported and ends the method. The JSON below is taken from portalInfo.
    try {
      this.portalInfo = buildPortalInfo(nativeStackTrace, eventUUID, fromMyPid = fromMyPid, evReporter = evReporter)
      // building json success
      evReporter.reportCrashInfoGenerated(true)
    } catch (t: Throwable) {
      // building json failed
      evReporter.reportCrashInfoGenerated(false, "Exception:${t.message}")
      return false
    }

    // Serialized here only for the empty check and the log; writeAnrReport serializes portalInfo
    // again after it has updated the message and error state.
    val json = JsonHelper2.toJson(this.portalInfo)
    // empty json filter
    if (TextUtils.isEmpty(json)) {
      evReporter.reportCrashInfoFileSaved(false, "empty json.")
      return false
    }

    if (AnrCommon.isAttributeSampled) {
      try {
        // lastAnrTimeStamp is an uptime value converted to wall time; 0 passes through unchanged
        // when no ANR time was recorded.
        val lastAnrTime = if (AnrCommon.lastAnrTimeStamp > 0)
          WallClock.uptimeToWallTime(AnrCommon.lastAnrTimeStamp) else 0L
        // frame graph ANR
        val result = SpearServiceRegistry.get<FrameGraphModuleApi>()?.dump(
          EventType.ANR,
          eventUUID,
          null,
          lastAnrTime,
          portalInfo.events?.get(0)?.commonInfo
        ) ?: false
        // -100 is passed as initResult when no FrameGraphModuleApi is registered.
        evReporter.reportDumpSampling(
          result,
          result2 = true,
          initResult = SpearServiceRegistry.get<FrameGraphModuleApi>()?.initResult() ?: -100
        )
        LLog.info("ANR_Task2", "result = $result")
      } catch (t: Throwable) {
        evReporter.reportDumpSampling(
          false,
          result2 = false,
          initResult = SpearServiceRegistry.get<FrameGraphModuleApi>()?.initResult() ?: -100
        )
        t.printStackTrace()
      }
    }

    LLog.longInfo("ANR_Task2", json, "collect anr:")
    writeAndReportAnr(currentTime, evReporter, eventUUID)

    return true
  }

  /**
   * Returns null without writing when there are no details; otherwise appends one "key:value" line
   * per field, with no newline after the last, and returns the same file, which may be null.
   */
  private fun recordErrorDetails(file: File?, captureAnrDetails: ActivityManager.ProcessErrorStateInfo?): File? {
    if (captureAnrDetails == null) {
      return null
    }
    file?.safelyAppend {
      it.append("condition:${captureAnrDetails.condition}")
      it.newLine()
      it.append("pid:${captureAnrDetails.pid}")
      it.newLine()
      it.append("process name:${captureAnrDetails.processName}")
      it.newLine()
      it.append("uid:${captureAnrDetails.uid}")
      it.newLine()
      it.append("tag:${captureAnrDetails.tag}")
      it.newLine()
      it.append("shortMsg:${captureAnrDetails.shortMsg}")
      it.newLine()
      it.append("longMsg:${captureAnrDetails.longMsg}")
      it.newLine()
      it.append("stackTrace:${captureAnrDetails.stackTrace}")
    }
    return file
  }

  /**
   * Yields false when no AnrModuleApi is registered.
   */
  private fun reportAnrData(file: File, scene: ReportedScene, eventUUID: String): Boolean {
    return anrModuleApi?.reportAnrData(file, scene.value, eventUUID) ?: false
  }
  
  private fun reportAnrExtraData(eventUUID: String, file: File, scene: ReportedScene) {
    anrModuleApi?.reportAnrExtraData(eventUUID, file, scene.value)
  }

  /**
   * Used when no signal log could be copied; when the event is not attribute-sampled nothing is
   * dumped.
   */
  private fun dumpSigquitTrace(pathDir: String, isSample: Boolean) {
    if (!isSample) {
      LLog.info("ANR_Task2", "drop attributeSampled")
      return
    }
    val callback = anrPathCallback
    if (callback != null) {
      callback.watchDirectory(pathDir)
    } else {
      SpearServiceRegistry.get<AnrModuleApi>()?.dumpAnrTrace(pathDir, "anr_dumpforsigquit.log")
    }
  }

  /**
   * Any exception from loading or installing is reported as a non-fatal and logged, and the
   * elapsed time is logged in every case. If the library fails to load, the monitor is not
   * installed.
   */
  fun installAnrMonitor(anrConfig: MonitorConfig.BugsnagMonitor) {
    val start = System.currentTimeMillis()
    try {
      if (loadAnrSo()) {
        val result: Boolean = AnrCommon.installAnrMonitor(
          sampleRate,
          AppContextHolder.instance.appContext?.applicationInfo?.nativeLibraryDir ?: "",
          AnrConverter.getAnrNativeTemp().path,
          ApmSwitches.dumpSigAndForkDumpStackOn,
          ApmSwitches.anrInChildThreadOn,
          AnrCommon.anrGoogleCall,
          ApmSwitches.anrHookWriteOn,
          isAttributeSampled = AnrCommon.isAttributeSampled
        )
        LLog.info("ANR_Task2", "installAnrMonitor isSuccess: $result")
      }
    } catch (e: Throwable) {
      SpearServiceRegistry.get<NonFatalModuleApi>()?.report(e)
      LLog.error("ANR_Task2", e, "installAnrMonitor failed:")
    }
    LLog.info("ANR_Task2", "anr load so cost ${(System.currentTimeMillis() - start)} ms")
  }

  @MainThread
  fun loadAnrSo(): Boolean {
    if (!anrSoLoaded) {
      try {
        NativeLibLoader.getInstance().loadLibrary(AppContextHolder.instance.appContext, "anr")
        LLog.info("ANR_Task2", "loadAnrSo success!")
        anrSoLoaded = true
      } catch (e: Throwable) {
        SpearServiceRegistry.get<NonFatalModuleApi>()?.report(e)
        LLog.error("ANR_Task2", e, "loadAnrSo failed!")
        return false
      }
    } else {
      LLog.warn("ANR_Task2", "loadAnrSo has been loaded")
    }
    return true
  }

  /**
   * Works from the directory that holds the JSON and returns early if there is none.
   * moveOutUnreportedJson returns a success flag and the file to upload, and the upload result
   * itself is ignored.
   */
  fun reportAnrJson(eventUUID: String, reportJsonFile: File) {
    LLog.info("ANR_Task2", "start reportAnrData")
    val path = reportJsonFile.parentFile ?: return
    val result: Pair<Boolean, File> = AnrConverter.moveOutUnreportedJson(path)
    if (!result.first) {
      LLog.error("ANR_Task2", "move json file out failed!")
      return
    }

    reportAnrData(result.second, ReportedScene.RUNTIME, eventUUID)

    // support extra data for anr type
    val extraFile = AnrConverter.convertExtraData(path)
    if (extraFile != null) {
      reportAnrExtraData(eventUUID, extraFile, ReportedScene.RUNTIME)
    }
  }

  /**
   * The file lock is held only while the report is written and is released in finally even if
   * writing throws. In that case the JSON file stays null, the looper module still gets a null
   * path, and uploading is skipped.
   */
  fun writeAndReportAnr(currentTime: String, evReporter: CrashEventReporter, eventUUID: String) {
    var anrReportJsonFile: File? = null
    try {
      anrModuleApi?.fileLock()?.lock()
      anrReportJsonFile = writeAnrReport(currentTime, evReporter, eventUUID)
    } catch (t: Throwable) {
      evReporter.reportCrashInfoFileSaved(false, "Exception: ${t.message}")
    } finally {
      anrModuleApi?.fileLock()?.unlock()
    }

    if (AnrCommon.isAttributeSampled) {
      // looper time of ANR
      SpearServiceRegistry.get<LooperModuleApi>()?.onAnrDetected(
        anrReportJsonFile?.parentFile?.path,
        AnrCommon.lastAnrTimeStamp
      )
    }

    try {
      if (anrReportJsonFile != null) {
        reportAnrJson(eventUUID, anrReportJsonFile)
      }
    } catch (e: Throwable) {
      LLog.warn("ANR_Task2", "report anr data error")
    }
  }

  /**
   * Polls every 200 ms within getTimeOfErrorStart ms. For example, 1000 gives maxCount 5: at most
   * six checks and five sleeps, about one second, before it returns null. Any value under 200
   * gives a single check with no sleep.
   */
  @Throws(InterruptedException::class)
  fun waitForErrorStateInfo(): ActivityManager.ProcessErrorStateInfo? {
    val count = AtomicInteger(0)
    val maxCount = AnrCommon.getTimeOfErrorStart.div(200)
    // getAndIncrement compares the old count, so the break happens right after the check made at
    // count == maxCount.
    while (count.get() <= maxCount) {
      PortalDataCollector.getCurrentProcessErrorState()?.apply {
        return this
      }
      if (count.getAndIncrement() >= maxCount) {
        break
      }
      Thread.sleep(200)
    }
    return null
  }


  @Throws(InterruptedException::class)
  private fun writeAnrReport(currentTime: String, evReporter: CrashEventReporter, eventUUID: String): File {
    // ANR collector as default logic.
    val anrReportPath = "${anrModuleApi?.cacheDir()?.path}" + currentTime + "_" + eventUUID + "_M"
    val reportFileDic = File(anrReportPath).apply {
      if (!exists()) {
        mkdir()
      }
    }

    // A thread dump is taken here only when ANR collection is off but stack sampling is on.
    if (!AnrFeatureConfig.isAnrEnabled && AnrFeatureConfig.isStackSampleEnabled) {
      // stack sample
      PortalExtraInfo.dumpThreadsInfo(anrReportPath, null, AnrCommon.isAttributeSampled)
    }

    // dump extra info to anrReportPath
    PortalExtraInfo.dumpExtraInfo(anrReportPath, true, AnrCommon.lastAnrTimeStamp, AnrCommon.isAttributeSampled)

    // copy native log.
    PortalExtraInfo.copyIfSampled(File(nativeLogPath!!), File(reportFileDic, "${currentTime}_native_log.log"), AnrCommon.isAttributeSampled)
    // copy native sig log.
    if (!PortalExtraInfo.copyIfSampled(File(nativeSigPath!!), File(reportFileDic, "${currentTime}_native_sig.log"), AnrCommon.isAttributeSampled)) {
      this.dumpSigquitTrace(anrReportPath, AnrCommon.isAttributeSampled)
    }
    // check error state.
    val processErrorState = PortalDataCollector.checkErrorState()
    if (processErrorState == null) {
      portalInfo.events?.get(0)?.processErrorStateInfo = ProcessErrorType.NULL.value
    } else {
      if (processErrorState.shortMsg.isEmpty()) {
        portalInfo.events?.get(0)?.processErrorStateInfo = ProcessErrorType.NOT_FOUND.value
      } else {
        portalInfo.events?.get(0)?.processErrorStateInfo = ProcessErrorType.IS_FOUND.value
        if (!TextUtils.isEmpty(processErrorState.shortMsg)) {
          this.portalInfo.events?.get(0)?.exceptions?.get(0)?.message = processErrorState.shortMsg?.let {
            if (it.startsWith("ANR")) it.replaceFirst("ANR", "") else it
          }
        }
      }
    }

    // write ANR report json file.
    val reportJsonFile = File(reportFileDic, "${currentTime}_" + eventUUID + "_M.json")
    // Cleared by the write error handler so the success event below is not sent; the "success" log
    // line prints either way.
    var reportSaved = true
    reportJsonFile.safelyAppendWithHandler(
      { writer ->
        writer.append(JsonHelper2.toJson(this.portalInfo))
        writer.flush()
      },
      { t ->
        LLog.warn("ANR_Task2", "write file error. exception: ${t.message}")
        reportSaved = false
        evReporter.reportCrashInfoFileSaved(false, "Write file error. Exception: ${t.message}")
      }
    )
    LLog.info("ANR_Task2", "write ${reportJsonFile.absolutePath} success!")

    // The native temp data is deleted only after the JSON has been written, since the sig log copy
    // above came from it.
    AnrConverter.deleteNativeTemp()
    if (AnrFeatureConfig.isMessageQueueDumpEnabled && AnrCommon.isAttributeSampled) {
      // message queue of ANR
      SpearServiceRegistry.get<LooperModuleApi>()?.dumpMessageQueue(
        reportFileDic.absolutePath,
        dumpPending = true,
        suffix = ".txt",
        deadline = AnrCommon.lastAnrTimeStamp
      )
    }
    // report anr tag.
    evReporter.reportAnrCaptureDetailStart()
    // capture ANR details
    val captureAnrDetails = waitForErrorStateInfo()
    if (captureAnrDetails != null && !TextUtils.isEmpty(captureAnrDetails.shortMsg)) {
      // update exception message
      portalInfo.events?.get(0)?.processErrorStateInfo = ProcessErrorType.IS_FOUND.value
      portalInfo.events?.get(0)?.exceptions?.get(0)?.let {
        it.message = captureAnrDetails.shortMsg?.let { shortMsg ->
          if (shortMsg.startsWith("ANR")) shortMsg.replaceFirst("ANR", "") else shortMsg
        }
      }
      reportJsonFile.safelyWrite {
        it.write(JsonHelper2.toJson(this.portalInfo))
      }
    }
    evReporter.reportAnrCaptureDetailFinish()
    // write ANR details
    File(reportFileDic, "${currentTime}_anr_details.txt").apply {
      this.recreateFile()
      recordErrorDetails(this, captureAnrDetails)
    }
    if (reportSaved) {
      evReporter.reportCrashInfoFileSaved()
    }
    return reportJsonFile
  }

  /**
   * Builds a PortalInfo with exactly one event. Optional sections sit in runCatching, so a failing
   * collector leaves only that field unset. parseStackTrace is not wrapped, so its exceptions
   * reach dumpNativeStack, which reports and returns false.
   */
  fun buildPortalInfo(nativeStackTrace: List<PortalInfo.StacktraceElement>?, eventId: String?, errClass: String? = "ANR", errMsg: String? = "Application did not respond to UI input", fromMyPid: Boolean, evReporter: CrashEventReporter? = null): PortalInfo {
    return PortalInfo().apply {
      val portalDataCollector = PortalDataCollector
      apiKey = portalDataCollector.getAppName()
      payloadVersion = portalDataCollector.getAppVersion()
      events = ArrayList<PortalInfo.Event2>().apply {
        add(PortalInfo.Event2().apply {
          context = portalDataCollector.getCurrentPageId()
          isSampled = if (AnrCommon.isAttributeSampled) AttributeType.IS_ATTRIBUTE.value else AttributeType.NOT_ATTRIBUTE.value

          // fill page info.
          pageInfo = portalDataCollector.createPageInfo()
          // for non-fatal and monitor.
          portalDataCollector.savePageInfo(pageInfo)

          // severity error for anr
          severity = "error"
          // content.
          runCatching {
            severityReason = PortalDataCollector.buildErrorInfo("anrError", null)
          }
          // sigquit trace
          exceptions = parseStackTrace(nativeStackTrace, errClass, errMsg, evReporter)
          unhandled = true
          // project package
          runCatching { this.projectPackages = portalDataCollector.getPackagePrefixes() }
          // contact info
          runCatching { this.user = portalDataCollector.buildContactInfo() }
          // system info
          runCatching { this.metaData = portalDataCollector.buildSystemInfo() }
          // app info
          runCatching { this.app = portalDataCollector.buildAppInfo() }
          // device info
          runCatching { this.device = portalDataCollector.buildDeviceInfo() }
          // fill log.
          if (AnrCommon.isAttributeSampled) {
            // Breadcrumb attachments are collected only for attribute-sampled events.
            runCatching { this.breadcrumbs = portalDataCollector.getAttachmentList() }
          }
          // fill session info
          runCatching { this.session = portalDataCollector.getSessionInfo() }
          // fill point id
          runCatching {
            // The point id and the event id are reset on a fresh CommonInfo; a null eventId
            // becomes an empty string.
            this.commonInfo = PortalDataCollector.createCommonInfo()
            this.commonInfo?.apply {
              setPointId(CommonInfo.PointId.AndroidANR)
              resetEventID(eventId.orEmpty())
            }
          }
          // eventType
          eventType = PortalEventType.ANR.eventTypeName
          // extra info
          runCatching {
            val collector = PortalDataCollector
            extra = collector.createExtraInfo()
            extra?.activityInfo = collector.buildLogInfo()
          }
          eventUuid = eventId
          /*
           * When the anr monitor is not started, collect the main thread information,
           * and when the anr monitor is sampling, do not collect the main thread information.
           */
          if (!AnrFeatureConfig.isAnrEnabled && !AnrFeatureConfig.isStackSampleEnabled) {
            if (AnrCommon.isAttributeSampled) {
              threads = portalDataCollector.buildStackTraceList(null, false)
            }
          }
          // check pid
          anrByRunningAppProcesses = AnrCommon.isAnrByRunningAppProcesses()
          // Read at build time, so it reflects the main thread state when the event was created.
          isMainThreadBlocked = AnrCommon.isMainThreadBlocked.value
        })
      }
    }
  }

  /**
   * With hook-write on, the signal trace file is parsed in hook mode; otherwise it is parsed
   * plainly only if anrParseTrace is set. A parse result is used only when its first exception has
   * a non-empty stacktrace. Otherwise, including when parsing is skipped, stacks are built from
   * the native frames and the stored main-thread stack.
   */
  fun parseStackTrace(nativeStackTrace: List<PortalInfo.StacktraceElement>?, errClass: String?, errMsg: String?, evReporter: CrashEventReporter? = null): List<PortalInfo.ExceptionInfo> {
    // if sigquit is empty, build stack from the common info.
    if (ApmSwitches.anrHookWriteOn) {
      PortalDataCollector.parseTraceFile(errClass.orEmpty(), errMsg, nativeSigPath, true, AnrCommon.isAttributeSampled)
    } else if (ApmSwitches.anrParseTrace) {
      PortalDataCollector.parseTraceFile(errClass.orEmpty(), errMsg, nativeSigPath, false, AnrCommon.isAttributeSampled)
    } else {
      null
    }?.let { parseInfo ->
      evReporter?.reportParseTrace(parseInfo.first.code, parseInfo.first.msg)
      if (parseInfo.second.isNotEmpty() && parseInfo.second[0].stacktrace?.isNotEmpty() == true) {
        return parseInfo.second
      }
    }
    // fill multi-stacktrace.
    return PortalDataCollector.buildThreadStacks(
      nativeStackTrace, errClass.orEmpty(), errMsg, AnrCommon.mainThreadStackTrace,
      AnrCommon.disableAnrDumpMainStackTrace, AnrCommon.versionSampleList, AnrCommon.isAttributeSampled)
  }
}
