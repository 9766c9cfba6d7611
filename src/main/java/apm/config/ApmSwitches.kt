/*
 * Holds the process-wide APM switch state as one mutable singleton: a block of numbered toggles, a
 * set of named switches each paired with an explicit setter, and read-only views that the monitors
 * query. Writers go through the setters or assign the fields directly. Readers use either the
 * fields or the is-prefixed properties, several of which forward to a differently named switch.
 * Nothing here persists values: each field holds its declared default until other code writes it,
 * and every reader and writer shares the same instance.
 */
package apm.config

/**
 * A Kotlin object, so there is exactly one instance per class loader, reachable from Java as
 * ApmSwitches.INSTANCE.
 */
object ApmSwitches {
    /**
     * Returns the object itself, so ApmSwitches.instance and ApmSwitches name the same state, and
     * a write through either is seen through both.
     */
    val instance get() = this
    var toggle01: Boolean = false

    var toggle02: Boolean = false

    var toggle03: Boolean = false

    var toggle04: Boolean = false

    var toggle05: Boolean = false

    var toggle06: Boolean = false

    var toggle07: Boolean = false

    var toggle08: Boolean = false

    var toggle09: Boolean = false

    var toggle10: Boolean = false

    var toggle11: Boolean = false

    var toggle12: Boolean = false

    var toggle13: Boolean = false

    var toggle14: Boolean = false

    var toggle15: Boolean = false

    var toggle16: Boolean = false

    var toggle17: Boolean = false

    var toggle18: Boolean = false

    var toggle19: Boolean = false

    var toggle20: Boolean = false

    var toggle21: Boolean = false

    var toggle22: Boolean = false

    var toggle23: Boolean = false

    var toggle24: Boolean = false

    var toggle25: Boolean = false

    var toggle26: Boolean = false

    var toggle27: Boolean = false

    var toggle28: Boolean = false

    var toggle29: Boolean = false

    var toggle30: Boolean = false

    var toggle31: Boolean = false

    var toggle32: Boolean = false

    var toggle33: Boolean = false

    var toggle34: Boolean = false

    var toggle35: Boolean = false

    var toggle36: Boolean = false

    var toggle37: Boolean = false

    var toggle38: Boolean = false

    var toggle39: Boolean = false

    var toggle40: Boolean = false

    var toggle41: Boolean = false

    var toggle42: Boolean = false

    var toggle43: Boolean = false

    var toggle44: Boolean = false

    var toggle45: Boolean = false

    var toggle46: Boolean = false

    var toggle47: Boolean = false

    var toggle48: Boolean = false

    /**
     * toggle49 through toggle61 are the only numbered toggles that start true.
     */
    var toggle49: Boolean = true

    var toggle50: Boolean = true

    var toggle51: Boolean = true

    var toggle52: Boolean = true

    var toggle53: Boolean = true

    var toggle54: Boolean = true

    var toggle55: Boolean = true

    var toggle56: Boolean = true

    var toggle57: Boolean = true

    var toggle58: Boolean = true

    var toggle59: Boolean = true

    var toggle60: Boolean = true

    var toggle61: Boolean = true

    /**
     * toggle62 returns to a false default after the run of true values.
     */
    var toggle62: Boolean = false

    // The named switches ApmToggles.applyToSettings and ApmToggles.load set (defaults as in ApmToggles).
    @JvmField
    var apmOn: Boolean = true

    fun setApmOn(on: Boolean) {
        apmOn = on
    }

    @JvmField
    var fpsMonitorOn: Boolean = false

    fun setFpsMonitorOn(on: Boolean) {
        fpsMonitorOn = on
    }

    @JvmField
    var storageMonitorOn: Boolean = false

    fun setStorageMonitorOn(on: Boolean) {
        storageMonitorOn = on
    }

    /**
     * launchMonitorOn and launch2MonitorOn both default to true and are set independently of each
     * other.
     */
    @JvmField
    var launchMonitorOn: Boolean = true

    fun setLaunchMonitorOn(on: Boolean) {
        launchMonitorOn = on
    }

    @JvmField
    var launch2MonitorOn: Boolean = true

    fun setLaunch2MonitorOn(on: Boolean) {
        launch2MonitorOn = on
    }

    @JvmField
    var pageLoadingMonitorOn: Boolean = false

    fun setPageLoadingMonitorOn(on: Boolean) {
        pageLoadingMonitorOn = on
    }

    /**
     * Read back through isPageLoadingDetectionEnabled, while pageLoadingMonitorOn feeds
     * isPageLoadingEnabled. The two are independent, so with the defaults detection is true while
     * loading is false.
     */
    @JvmField
    var pageMonitorNewDetectionAlgorithm: Boolean = true

    fun setPageMonitorNewDetectionAlgorithm(on: Boolean) {
        pageMonitorNewDetectionAlgorithm = on
    }

    @JvmField
    var networkMonitorOn: Boolean = false

    fun setNetworkMonitorOn(on: Boolean) {
        networkMonitorOn = on
    }

    @JvmField
    var tcpNetworkMonitorOn: Boolean = false

    fun setTcpNetworkMonitorOn(on: Boolean) {
        tcpNetworkMonitorOn = on
    }

    @JvmField
    var customMonitorOn: Boolean = false

    fun setCustomMonitorOn(on: Boolean) {
        customMonitorOn = on
    }

    /**
     * javaCrashOn, nativeCrashOn and anrOn all default to true. nativeCrashOn and anrOn are
     * surfaced as isNativeCrashEnabled and isAnrEnabled, while javaCrashOn has no is-prefixed view
     * here.
     */
    @JvmField
    var javaCrashOn: Boolean = true

    fun setJavaCrashOn(on: Boolean) {
        javaCrashOn = on
    }

    @JvmField
    var nativeCrashOn: Boolean = true

    fun setNativeCrashOn(on: Boolean) {
        nativeCrashOn = on
    }

    @JvmField
    var anrOn: Boolean = true

    fun setAnrOn(on: Boolean) {
        anrOn = on
    }

    @JvmField
    var rnErrorOn: Boolean = false

    fun setRnErrorOn(on: Boolean) {
        rnErrorOn = on
    }

    @JvmField
    var nonFatalOn: Boolean = false

    fun setNonFatalOn(on: Boolean) {
        nonFatalOn = on
    }

    @JvmField
    var imageMonitorOn: Boolean = false

    fun setImageMonitorOn(on: Boolean) {
        imageMonitorOn = on
    }

    @JvmField
    var memoryUsageMonitorOn: Boolean = false

    fun setMemoryUsageMonitorOn(on: Boolean) {
        memoryUsageMonitorOn = on
    }

    @JvmField
    var blockOn: Boolean = false

    fun setBlockOn(on: Boolean) {
        blockOn = on
    }

    @JvmField
    var lcpOn: Boolean = false

    fun setLcpOn(on: Boolean) {
        lcpOn = on
    }

    @JvmField
    var ioOn: Boolean = false

    fun setIoOn(on: Boolean) {
        ioOn = on
    }

    @JvmField
    var koomDetectMonitorOn: Boolean = false

    fun setKoomDetectMonitorOn(on: Boolean) {
        koomDetectMonitorOn = on
    }

    @JvmField
    var welnedexMonitorOn: Boolean = false

    fun setWelnedexMonitorOn(on: Boolean) {
        welnedexMonitorOn = on
    }

    @JvmField
    var dumpSigAndForkDumpStackOn: Boolean = true

    fun setDumpSigAndForkDumpStackOn(on: Boolean) {
        dumpSigAndForkDumpStackOn = on
    }

    /**
     * Surfaced as isCrashProtectEnabled, not under its own name.
     */
    @JvmField
    var telleViaOn: Boolean = false

    fun setTelleViaOn(on: Boolean) {
        telleViaOn = on
    }

    /**
     * Surfaced as isOomProtectEnabled, so that view is false until setOomFinishActivityOn(true).
     */
    @JvmField
    var oomFinishActivityOn: Boolean = false

    fun setOomFinishActivityOn(on: Boolean) {
        oomFinishActivityOn = on
    }

    @JvmField
    var deviceLabelMonitorOn: Boolean = false

    fun setDeviceLabelMonitorOn(on: Boolean) {
        deviceLabelMonitorOn = on
    }

    @JvmField
    var uploadProtectLogOn: Boolean = false

    fun setUploadProtectLogOn(on: Boolean) {
        uploadProtectLogOn = on
    }

    @JvmField
    var usePageIdV2: Boolean = true

    fun setUsePageIdV2(on: Boolean) {
        usePageIdV2 = on
    }

    @JvmField
    var nativeCrashInMainThreadOn: Boolean = false

    fun setNativeCrashInMainThreadOn(on: Boolean) {
        nativeCrashInMainThreadOn = on
    }

    @JvmField
    var uiModuleOn: Boolean = false

    fun setUiModuleOn(on: Boolean) {
        uiModuleOn = on
    }

    @JvmField
    var anrInChildThreadOn: Boolean = true

    fun setAnrInChildThreadOn(on: Boolean) {
        anrInChildThreadOn = on
    }

    /**
     * All three *Optimize switches start enabled; each has its own setter and no is-prefixed view.
     */
    @JvmField
    var javaCrashOptimize: Boolean = true

    fun setJavaCrashOptimize(on: Boolean) {
        javaCrashOptimize = on
    }

    @JvmField
    var nativeCrashOptimize: Boolean = true

    fun setNativeCrashOptimize(on: Boolean) {
        nativeCrashOptimize = on
    }

    @JvmField
    var anrOptimize: Boolean = true

    fun setAnrOptimize(on: Boolean) {
        anrOptimize = on
    }

    @JvmField
    var logSplittingOn: Boolean = true

    fun setLogSplittingOn(on: Boolean) {
        logSplittingOn = on
    }

    @JvmField
    var threadsInExtraFile: Boolean = false

    fun setThreadsInExtraFile(on: Boolean) {
        threadsInExtraFile = on
    }

    @JvmField
    var trackerSyncReport: Boolean = true

    fun setTrackerSyncReport(on: Boolean) {
        trackerSyncReport = on
    }

    @JvmField
    var glideRemoveOpt: Boolean = true

    fun setGlideRemoveOpt(on: Boolean) {
        glideRemoveOpt = on
    }

    @JvmField
    var unifySampleRate: Boolean = true

    fun setUnifySampleRate(on: Boolean) {
        unifySampleRate = on
    }

    @JvmField
    var nativeCrashAbortMessage: Boolean = true

    fun setNativeCrashAbortMessage(on: Boolean) {
        nativeCrashAbortMessage = on
    }

    @JvmField
    var looperMonitorOn: Boolean = false

    fun setLooperMonitorOn(on: Boolean) {
        looperMonitorOn = on
    }

    @JvmField
    var anrReportMessageQueue: Boolean = true

    fun setAnrReportMessageQueue(on: Boolean) {
        anrReportMessageQueue = on
    }

    @JvmField
    var anrCombineShortMessage: Boolean = true

    fun setAnrCombineShortMessage(on: Boolean) {
        anrCombineShortMessage = on
    }

    @JvmField
    var anrHookWriteOn: Boolean = true

    fun setAnrHookWriteOn(on: Boolean) {
        anrHookWriteOn = on
    }

    @JvmField
    var anrParseTrace: Boolean = true

    fun setAnrParseTrace(on: Boolean) {
        anrParseTrace = on
    }

    /**
     * Defaults to false and is read through isBlockReportInputOn, which is independent of blockOn.
     */
    @JvmField
    var blockReportInput: Boolean = false

    fun setBlockReportInput(on: Boolean) {
        blockReportInput = on
    }

    @JvmField
    var anrDisableDumpAllThreads: Boolean = true

    fun setAnrDisableDumpAllThreads(on: Boolean) {
        anrDisableDumpAllThreads = on
    }

    /**
     * touchEventInterceptOn and touchEventInterceptOnNew further down are separate flags, read
     * through isInterceptOn and isInterceptOnNew; both start false, and neither setter touches the
     * other.
     */
    @JvmField
    var touchEventInterceptOn: Boolean = false

    fun setTouchEventInterceptOn(on: Boolean) {
        touchEventInterceptOn = on
    }

    @JvmField
    var zallaTec2On: Boolean = true

    fun setZallaTec2On(on: Boolean) {
        zallaTec2On = on
    }

    @JvmField
    var delayInitialization: Boolean = true

    fun setDelayInitialization(on: Boolean) {
        delayInitialization = on
    }

    @JvmField
    var fromPageSourceOpt: Boolean = true

    fun setFromPageSourceOpt(on: Boolean) {
        fromPageSourceOpt = on
    }

    @JvmField
    var applicationExitOn: Boolean = true

    fun setApplicationExitOn(on: Boolean) {
        applicationExitOn = on
    }

    @JvmField
    var touchEventInterceptOnNew: Boolean = false

    fun setTouchEventInterceptOnNew(on: Boolean) {
        touchEventInterceptOnNew = on
    }

    @JvmField
    var lcpCoroutineToThreadPool: Boolean = true

    fun setLcpCoroutineToThreadPool(on: Boolean) {
        lcpCoroutineToThreadPool = on
    }

    @JvmField
    var anrDumpCpuInfo: Boolean = true

    fun setAnrDumpCpuInfo(on: Boolean) {
        anrDumpCpuInfo = on
    }

    @JvmField
    var cyviVexOn: Boolean = false

    fun setCyviVexOn(on: Boolean) {
        cyviVexOn = on
    }

    @JvmField
    var denominatorReportOn: Boolean = true

    fun setDenominatorReportOn(on: Boolean) {
        denominatorReportOn = on
    }

    @JvmField
    var fluencyNormalization: Boolean = true

    fun setFluencyNormalization(on: Boolean) {
        fluencyNormalization = on
    }

    @JvmField
    var sampledByDays: Boolean = false

    fun setSampledByDays(on: Boolean) {
        sampledByDays = on
    }

    @JvmField
    var frameGraph: Boolean = false

    fun setFrameGraph(on: Boolean) {
        frameGraph = on
    }

    @JvmField
    var aptLogUpload: Boolean = false

    fun setAptLogUpload(on: Boolean) {
        aptLogUpload = on
    }

    @JvmField
    var apmUploadLog: Boolean = false

    fun setApmUploadLog(on: Boolean) {
        apmUploadLog = on
    }

    // Read by the monitors; the ones without a CCMS switch above keep their default.
    val isAnrEnabled: Boolean
        get() = anrOn

    /**
     * Plain vars like this one have no named switch behind them and no explicit setX function, so
     * they change only through direct assignment. The val views in between have no backing field
     * and always return the current value of their switch.
     */
    var isAnrMonitorExtraEnabled: Boolean = false

    var isApkNativeLibEnabled: Boolean = false

    /**
     * Forwards to apmOn, so setApmOn(false) makes this return false on the next read.
     */
    val isApmOn: Boolean
        get() = apmOn

    var isAsyncInstallEnabled: Boolean = false

    var isBHookEnabled: Boolean = false

    /**
     * isBgMonitorOn, isHitMonitorOn, isMonitorEnabled, isPerfMonitorOn and isReportEnabled are the
     * only plain vars here that default to true.
     */
    var isBgMonitorOn: Boolean = true

    val isBlockReportInputOn: Boolean
        get() = blockReportInput

    var isBreakpadEnabled: Boolean = false

    var isCpuTrackerEnabled: Boolean = false

    /**
     * Named after crash protection, but reads telleViaOn.
     */
    val isCrashProtectEnabled: Boolean
        get() = telleViaOn

    /**
     * isDebugEnabled and isDebugMode are two independent flags; setting one does not change the
     * other.
     */
    var isDebugEnabled: Boolean = false

    var isDebugMode: Boolean = false

    var isDebugWindowEnabled: Boolean = false

    var isErrorMessageOverrideEnabled: Boolean = false

    /**
     * Reads fpsMonitorOn, which defaults to false, so this stays false until
     * setFpsMonitorOn(true).
     */
    val isFpsEnabled: Boolean
        get() = fpsMonitorOn

    var isHighRefreshRateEnabled: Boolean = false

    var isHitMonitorOn: Boolean = true

    val isInterceptOn: Boolean
        get() = touchEventInterceptOn

    val isInterceptOnNew: Boolean
        get() = touchEventInterceptOnNew

    var isJumpTrackingEnabled: Boolean = false

    /**
     * Reads lcpOn only; lcpCoroutineToThreadPool is a separate switch with its own default of
     * true.
     */
    val isLcpEnabled: Boolean
        get() = lcpOn

    var isLoadSoFromApkEnabled: Boolean = false

    val isLooperMonitorOn: Boolean
        get() = looperMonitorOn

    var isManualDumpEnabled: Boolean = false

    var isMapsReplaceEnabled: Boolean = false

    var isMonitorEnabled: Boolean = true

    /**
     * Reads nativeCrashOn only; nativeCrashInMainThreadOn, nativeCrashOptimize and
     * nativeCrashAbortMessage do not affect it.
     */
    val isNativeCrashEnabled: Boolean
        get() = nativeCrashOn

    val isNetworkMonitorOn: Boolean
        get() = networkMonitorOn

    val isOomProtectEnabled: Boolean
        get() = oomFinishActivityOn

    val isPageLoadingDetectionEnabled: Boolean
        get() = pageMonitorNewDetectionAlgorithm

    val isPageLoadingEnabled: Boolean
        get() = pageLoadingMonitorOn

    var isPerfMonitorOn: Boolean = true

    var isProcessStateSummaryEnabled: Boolean = false

    var isReportEnabled: Boolean = true

    var isThreadPoolEnabled: Boolean = false

    /**
     * Reads anrParseTrace, which defaults to true, so this returns true until
     * setAnrParseTrace(false).
     */
    val isTraceParseEnabled: Boolean
        get() = anrParseTrace

    val isUiEnabled: Boolean
        get() = uiModuleOn

    /**
     * Reads apmUploadLog only; the similarly named aptLogUpload does not affect it.
     */
    val isUploadLogEnabled: Boolean
        get() = apmUploadLog
}
