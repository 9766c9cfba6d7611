/*
 * Holds the on/off switches for the APM features, read from JSON through the Gson @SerializedName
 * keys, and moves them into the shared ApmSwitches holder. Every constructor parameter has a
 * default, so Kotlin emits a no-argument constructor; Gson can use it, and a JSON object that
 * lacks a key leaves that switch at its default. applyToSettings copies the in-memory values into
 * ApmSwitches in one pass. save writes 19 of them to SharedPreferences, and the companion load
 * reads those same 19 keys back directly into ApmSwitches. Because applyToSettings and load both
 * write to ApmSwitches, whichever runs last decides the 17 switches they share.
 */
package apm.config

import com.google.gson.annotations.SerializedName
import android.content.SharedPreferences

/**
 * APM 功能开关配置
 */
data class ApmToggles(
    /** APM 总开关 */
    @SerializedName("apm_on")
    private var apmOn: Boolean = true,

    /** FPS 监控 */
    @SerializedName("apm_ui_monitoring")
    private var fpsMonitorOn: Boolean = false,

    /** 存储监控 */
    @SerializedName("apm_storage_monitoring")
    private var storageMonitorOn: Boolean = false,

    /** 启动监控 */
    @SerializedName("apm_launch_monitoring")
    private var launchMonitorOn: Boolean = true,

    /** 启动监控 V2 */
    @SerializedName("apm_launch_monitoring_V2")
    private var launch2MonitorOn: Boolean = true,

    /** 页面加载监控 */
    @SerializedName("apm_page_monitoring")
    private var pageLoadingMonitorOn: Boolean = false,

    /** 页面监控新检测算法 */
    @SerializedName("apm_image_detection_algorithm")
    private var pageMonitorNewDetectionAlgorithm: Boolean = true,

    /** 网络监控 */
    @SerializedName("apm_network_monitoring")
    private var networkMonitorOn: Boolean = false,

    /** TCP 网络监控 */
    @SerializedName("apm_tcp_network_monitoring")
    private var tcpNetworkMonitorOn: Boolean = false,

    /** 自定义事件监控 */
    @SerializedName("apm_custom_event_monitoring")
    private var customMonitorOn: Boolean = false,

    /** Java 崩溃监控 */
    @SerializedName("apm_bugsnag_java_crash")
    private var javaCrashOn: Boolean = true,

    /** Native 崩溃监控 */
    @SerializedName("apm_bugsnag_native_crash")
    private var nativeCrashOn: Boolean = true,

    /** ANR 监控 */
    @SerializedName("apm_bugsnag_anr")
    private var anrOn: Boolean = true,

    /** RN 错误监控 */
    @SerializedName("apm_bugsnag_rn_error")
    private var rnErrorOn: Boolean = false,

    /** 非致命错误上报 */
    @SerializedName("apm_non_fatal_error_android")
    private var nonFatalOn: Boolean = false,

    /** 图片监控 */
    @SerializedName("apm_image_monitoring")
    private var imageMonitorOn: Boolean = false,

    /** 内存使用监控 */
    @SerializedName("apm_memory_monitoring")
    private var memoryUsageMonitorOn: Boolean = false,

    /** 卡顿监控 */
    @SerializedName("apm_block_monitoring")
    private var blockOn: Boolean = false,

    /** LCP 监控 */
    @SerializedName("apm_lcp_monitoring")
    private var lcpOn: Boolean = false,

    /** IO 监控 */
    @SerializedName("apm_io_monitoring")
    private var ioOn: Boolean = false,

    /** KoomDetect 监控 */
    @SerializedName("apm_oom_detect_monitor_on")
    private var koomDetectMonitorOn: Boolean = false,

    /** RN 卡顿监控 */
    @SerializedName("apm_rn_lag_monitoring")
    private var welnedexMonitorOn: Boolean = false,

    /** DumpSigAndForkDumpStack 监控 */
    @SerializedName("apm_fork_stack_monitoring")
    private var isDumpSigAndForkDumpStackOn: Boolean = true,

    /** 崩溃保护 */
    @SerializedName("android_crash_protector_enable")
    private var telleViaOn: Boolean = false,

    /** OOM 后关闭中间页面 */
    @SerializedName("android_oom_finish_middle_activity")
    private var oomFinishActivityOn: Boolean = false,

    /** 设备标签监控 */
    @SerializedName("apm_device_label_monitor")
    private var deviceLabelMonitorOn: Boolean = false,

    /** 上传保护日志 */
    @SerializedName("android_upload_protect_log_on")
    private var uploadProtectLogOn: Boolean = false,

    /** 使用新 PageId */
    @SerializedName("apm_use_new_page_id")
    private var usePageIdV2: Boolean = true,

    /** Native 崩溃在主线程 */
    @SerializedName("apm_native_crash_in_main_thread_on")
    private var nativeCrashInMainThreadOn: Boolean = false,

    /** UI 模块 */
    @SerializedName("apm_ui_on")
    private var uiModuleOn: Boolean = false,

    /** ANR 在子线程 */
    @SerializedName("apm_anr_in_child_thread_on")
    private var anrInChildThreadOn: Boolean = true,

    /** Java 崩溃优化 */
    @SerializedName("apm_java_crash_optimize")
    private var javaCrashOptimize: Boolean = true,

    /** Native 崩溃优化 */
    @SerializedName("apm_native_crash_optimize")
    private var nativeCrashOptimize: Boolean = true,

    /** ANR 优化 */
    @SerializedName("apm_anr_optimize")
    private var anrOptimize: Boolean = true,

    /** 日志分割 */
    @SerializedName("apm_log_splitting_on")
    private var logSplittingOn: Boolean = true,

    /** 线程信息写入额外文件 */
    @SerializedName("apm_threads_in_extra_file")
    private var threadsInExtraFile: Boolean = false,

    /** Tracker 同步上报 */
    @SerializedName("apm_tracker_sync_report")
    private var trackerSyncReport: Boolean = true,

    /** Glide 移除回调优化 */
    @SerializedName("apm_glide_remove_callback_opt")
    private var glideRemoveOpt: Boolean = true,

    /** 统一采样率 */
    @SerializedName("apm_unify_sample_rate")
    private var unifySampleRate: Boolean = true,

    /** Native 崩溃中断消息 */
    @SerializedName("apm_native_crash_abort_on")
    private var nativeCrashAbortMessage: Boolean = true,

    /** Looper 监控 */
    @SerializedName("apm_looper_monitor_on")
    private var looperMonitorOn: Boolean = false,

    /** ANR 上报消息队列 */
    @SerializedName("apm_anr_report_message")
    private var anrReportMessageQueue: Boolean = true,

    /** ANR 合并短消息 */
    @SerializedName("apm_anr_combine_short_message")
    private var anrCombineShortMessage: Boolean = true,

    /** ANR Hook Write */
    @SerializedName("apm_anr_hook_write_on")
    private var anrHookWriteOn: Boolean = true,

    /** ANR 解析 Trace */
    @SerializedName("apm_anr_parse_trace")
    private var anrParseTrace: Boolean = true,

    /** Block 上报输入事件 */
    @SerializedName("apm_block_report_input")
    private var blockReportInput: Boolean = false,

    /** ANR 禁用 Dump 所有线程 */
    @SerializedName("apm_anr_disable_dump_threads")
    private var anrDisableDumpAllThreads: Boolean = true,

    /** 触摸事件拦截 */
    @SerializedName("touch_event_intercept_on")
    private var touchEventInterceptOn: Boolean = false,

    /** RN Crash2 */
    @SerializedName("apm_rn_crash2_on")
    private var zallaTec2On: Boolean = true,

    /** 延迟初始化 */
    @SerializedName("apm_delay_initialization")
    private var delayInitialization: Boolean = true,

    /** From 页面 source 优化 */
    @SerializedName("apm_from_page_source_opt")
    private var fromPageSourceOpt: Boolean = true,

    /** 应用退出监控 */
    @SerializedName("apm_application_exit_on")
    private var applicationExitOn: Boolean = true,

    /** 触摸事件拦截（新版） */
    @SerializedName("touch_event_intercept_on_new")
    private var touchEventInterceptOnNew: Boolean = false,

    /** LCP 协程转线程池 */
    @SerializedName("apm_lcp_coroutine_to_threadpool")
    private var lcpCoroutineToThreadPool: Boolean = true,

    /** ANR Dump CPU 信息 */
    @SerializedName("apm_anr_dump_cpu_info")
    private var anrDumpCpuInfo: Boolean = true,

    /** DRE 错误监控 */
    @SerializedName("apm_dre_error_on")
    private var cyviVexOn: Boolean = false,

    /** 分母上报 */
    @SerializedName("apm_denominator_report_on")
    private var denominatorReportOn: Boolean = true,

    /** 流畅度归一化 */
    @SerializedName("apm_fluency_normalization")
    private var fluencyNormalization: Boolean = true,

    /** 按天采样 */
    @SerializedName("apm_sampled_by_days")
    private var sampledByDays: Boolean = false,

    /** 帧图 */
    @SerializedName("apm_frame_graph")
    private var frameGraph: Boolean = false,

    /** APT 日志任务 */
    @SerializedName("apt_log_task_enable")
    private var aptLogUpload: Boolean = false,

    /** 上传 APT 日志 */
    @SerializedName("apm_upload_apt_log_android")
    private var apmUploadLog: Boolean = false



) {
    /**
     * 将配置应用到 ApmSwitches
     */
    fun applyToSettings() {
        // ApmSwitches is used without creating an instance, so each call below writes to one
        // shared holder, not to a copy owned by this object.
        val toggles = ApmSwitches
        // These 60 calls copy 60 of the 62 fields, each exactly once. uploadProtectLogOn and
        // nativeCrashInMainThreadOn are not passed here. In this class they reach ApmSwitches
        // through save followed by load. A new constructor field has no effect at runtime until a
        // matching setter call is added to this list.
        toggles.setApmOn(apmOn)
        toggles.setFpsMonitorOn(fpsMonitorOn)
        toggles.setStorageMonitorOn(storageMonitorOn)
        toggles.setLaunchMonitorOn(launchMonitorOn)
        toggles.setLaunch2MonitorOn(launch2MonitorOn)
        toggles.setPageLoadingMonitorOn(pageLoadingMonitorOn)
        toggles.setPageMonitorNewDetectionAlgorithm(pageMonitorNewDetectionAlgorithm)
        toggles.setNetworkMonitorOn(networkMonitorOn)
        toggles.setCustomMonitorOn(customMonitorOn)
        toggles.setJavaCrashOn(javaCrashOn)
        toggles.setNativeCrashOn(nativeCrashOn)
        toggles.setAnrOn(anrOn)
        toggles.setRnErrorOn(rnErrorOn)
        toggles.setImageMonitorOn(imageMonitorOn)
        toggles.setMemoryUsageMonitorOn(memoryUsageMonitorOn)
        toggles.setTcpNetworkMonitorOn(tcpNetworkMonitorOn)
        toggles.setBlockOn(blockOn)
        // lcpOn can be changed after construction through setLcpOn, so the value copied here is
        // whatever it holds when applyToSettings runs.
        toggles.setLcpOn(lcpOn)
        toggles.setNonFatalOn(nonFatalOn)
        toggles.setIoOn(ioOn)
        toggles.setKoomDetectMonitorOn(koomDetectMonitorOn)
        toggles.setWelnedexMonitorOn(welnedexMonitorOn)
        // The field carries an "is" prefix but the setter does not. Both refer to the
        // apm_fork_stack_monitoring switch, so search for either name when tracing it.
        toggles.setDumpSigAndForkDumpStackOn(isDumpSigAndForkDumpStackOn)
        toggles.setTelleViaOn(telleViaOn)
        toggles.setOomFinishActivityOn(oomFinishActivityOn)
        toggles.setDeviceLabelMonitorOn(deviceLabelMonitorOn)
        toggles.setUsePageIdV2(usePageIdV2)
        toggles.setUiModuleOn(uiModuleOn)
        toggles.setAnrInChildThreadOn(anrInChildThreadOn)
        toggles.setJavaCrashOptimize(javaCrashOptimize)
        toggles.setNativeCrashOptimize(nativeCrashOptimize)
        toggles.setAnrOptimize(anrOptimize)
        toggles.setLogSplittingOn(logSplittingOn)
        toggles.setThreadsInExtraFile(threadsInExtraFile)
        toggles.setTrackerSyncReport(trackerSyncReport)
        toggles.setGlideRemoveOpt(glideRemoveOpt)
        toggles.setUnifySampleRate(unifySampleRate)
        toggles.setNativeCrashAbortMessage(nativeCrashAbortMessage)
        toggles.setLooperMonitorOn(looperMonitorOn)
        toggles.setAnrReportMessageQueue(anrReportMessageQueue)
        toggles.setAnrCombineShortMessage(anrCombineShortMessage)
        toggles.setAnrHookWriteOn(anrHookWriteOn)
        toggles.setAnrParseTrace(anrParseTrace)
        toggles.setBlockReportInput(blockReportInput)
        toggles.setAnrDisableDumpAllThreads(anrDisableDumpAllThreads)
        toggles.setTouchEventInterceptOn(touchEventInterceptOn)
        toggles.setZallaTec2On(zallaTec2On)
        // delayInitialization can also be changed after construction through
        // setDelayInitialization, so the value copied is the one current at call time, not
        // necessarily the deserialized one.
        toggles.setDelayInitialization(delayInitialization)
        toggles.setFromPageSourceOpt(fromPageSourceOpt)
        toggles.setApplicationExitOn(applicationExitOn)
        toggles.setTouchEventInterceptOnNew(touchEventInterceptOnNew)
        toggles.setLcpCoroutineToThreadPool(lcpCoroutineToThreadPool)
        toggles.setAnrDumpCpuInfo(anrDumpCpuInfo)
        toggles.setCyviVexOn(cyviVexOn)
        toggles.setDenominatorReportOn(denominatorReportOn)
        toggles.setFluencyNormalization(fluencyNormalization)
        toggles.setSampledByDays(sampledByDays)
        toggles.setFrameGraph(frameGraph)
        // aptLogUpload comes from the JSON key apt_log_task_enable. apmUploadLog on the next line
        // comes from apm_upload_apt_log_android, so the two similar names map to different keys.
        toggles.setAptLogUpload(aptLogUpload)
        toggles.setApmUploadLog(apmUploadLog)
    }

    /**
     * 保存到 SharedPreferences
     */
    fun save(sp: SharedPreferences) {
        // edit() returns a fresh Editor. The Kotlin apply scope makes it the receiver, so every
        // putBoolean below is buffered in that one Editor and nothing reaches storage until the
        // final apply().
        sp.edit().apply {
            // The keys written here must match the keys load reads, character for character. If a
            // key is spelled differently in one of the two places, load silently falls back to its
            // own default for that switch.
            putBoolean("sp_key_apm_toggle", apmOn)
            putBoolean("sp_key_java_crash_toggle", javaCrashOn)
            putBoolean("sp_key_native_crash_toggle", nativeCrashOn)
            putBoolean("sp_key_log_splitting_toggle", logSplittingOn)
            putBoolean("sp_key_dump_sig_and_fork_dump_stack_toggle", isDumpSigAndForkDumpStackOn)
            putBoolean("sp_key_crash_protector_toggle", telleViaOn)
            // This key and sp_key_native_crash_in_main_thread_toggle hold the two switches that
            // applyToSettings does not pass on. Persisting them here is what lets load hand them
            // to ApmSwitches on a later run.
            putBoolean("sp_key_upload_protect_log_toggle", uploadProtectLogOn)
            putBoolean("sp_key_oom_finish_activity_toggle", oomFinishActivityOn)
            putBoolean("sp_key_native_crash_in_main_thread_toggle", nativeCrashInMainThreadOn)
            putBoolean("sp_key_native_crash_abort_message", nativeCrashAbortMessage)
            putBoolean("sp_key_java_crash_optimize", javaCrashOptimize)
            putBoolean("sp_key_native_crash_optimize", nativeCrashOptimize)
            putBoolean("sp_key_anr_on", anrOn)
            putBoolean("sp_key_anr_in_child_thread_on", anrInChildThreadOn)
            putBoolean("sp_key_anr_hook_write_on", anrHookWriteOn)
            putBoolean("sp_key_anr_dump_cpu_info_on", anrDumpCpuInfo)
            // The key name does not follow the field name. The stored value is unifySampleRate,
            // and load reads it back into setUnifySampleRate.
            putBoolean("sp_key_unify_sampled", unifySampleRate)
            putBoolean("sp_key_frame_graph", frameGraph)
            putBoolean("sp_key_sampled_by_days", sampledByDays)
            // Called with no lambda inside the Editor receiver, this resolves to
            // SharedPreferences.Editor.apply(), not to the Kotlin scope function. It updates the
            // in-memory preferences at once and writes to disk asynchronously. Without it, all the
            // puts above are discarded.
            apply()
        }
    }


    // This is a read-only property whose name already starts with "get". Kotlin callers write
    // toggles.getDelayInitialization, while Java callers see it as getGetDelayInitialization().
    val getDelayInitialization: Boolean
        get() {
            return delayInitialization
        }

    // This changes a constructor property of a data class, so equals, hashCode and copy see the
    // new value. Changing it on an instance already used as a hash key changes that key's hash.
    fun setDelayInitialization(b: Boolean) {
        delayInitialization = b
    }

    // This exposes lcpOn in the same property-plus-setter form as delayInitialization. These are
    // the only two private switches readable or writable from outside the class.
    val getLcpOn: Boolean
        get() {
            return lcpOn
        }

    // save does not persist lcpOn. A value set here reaches ApmSwitches only if applyToSettings
    // runs afterwards, and load never restores it.
    fun setLcpOn(b: Boolean) {
        lcpOn = b
    }

    // This replaces the generated data-class toString so that all 62 private fields are listed by
    // name.
    override fun toString(): String {
        // The text starts with "ToggleDataClass(", not with the class name. Log searches should
        // match on that prefix.
        return "ToggleDataClass(apmOn=$apmOn, fpsMonitorOn=$fpsMonitorOn, storageMonitorOn=$storageMonitorOn" +
            ", launchMonitorOn=$launchMonitorOn, launch2MonitorOn=$launch2MonitorOn" +
            ", pageLoadingMonitorOn=$pageLoadingMonitorOn" +
            ", pageMonitorNewDetectionAlgorithm=$pageMonitorNewDetectionAlgorithm" +
            ", networkMonitorOn=$networkMonitorOn, tcpNetworkMonitorOn=$tcpNetworkMonitorOn" +
            ", customMonitorOn=$customMonitorOn, javaCrashOn=$javaCrashOn, nativeCrashOn=$nativeCrashOn" +
            ", anrOn=$anrOn, rnErrorOn=$rnErrorOn, nonFatalOn=$nonFatalOn, imageMonitorOn=$imageMonitorOn" +
            ", memoryUsageMonitorOn=$memoryUsageMonitorOn, blockOn=$blockOn, lcpOn=$lcpOn, ioOn=$ioOn" +
            ", koomDetectMonitorOn=$koomDetectMonitorOn, welnedexMonitorOn=$welnedexMonitorOn" +
            ", isDumpSigAndForkDumpStackOn=$isDumpSigAndForkDumpStackOn, telleViaOn=$telleViaOn" +
            ", oomFinishActivityOn=$oomFinishActivityOn, deviceLabelMonitorOn=$deviceLabelMonitorOn" +
            ", uploadProtectLogOn=$uploadProtectLogOn, usePageIdV2=$usePageIdV2" +
            ", nativeCrashInMainThreadOn=$nativeCrashInMainThreadOn, uiModuleOn=$uiModuleOn" +
            ", anrInChildThreadOn=$anrInChildThreadOn, javaCrashOptimize=$javaCrashOptimize" +
            ", nativeCrashOptimize=$nativeCrashOptimize, anrOptimize=$anrOptimize" +
            ", logSplittingOn=$logSplittingOn, threadsInExtraFile=$threadsInExtraFile" +
            ", trackerSyncReport=$trackerSyncReport, glideRemoveOpt=$glideRemoveOpt" +
            ", unifySampleRate=$unifySampleRate, nativeCrashAbortMessage=$nativeCrashAbortMessage" +
            ", looperMonitorOn=$looperMonitorOn, anrReportMessageQueue=$anrReportMessageQueue" +
            ", anrCombineShortMessage=$anrCombineShortMessage, anrHookWriteOn=$anrHookWriteOn" +
            ", anrParseTrace=$anrParseTrace, blockReportInput=$blockReportInput" +
            ", anrDisableDumpAllThreads=$anrDisableDumpAllThreads, touchEventInterceptOn=$touchEventInterceptOn" +
            ", zallaTec2On=$zallaTec2On, delayInitialization=$delayInitialization" +
            ", fromPageSourceOpt=$fromPageSourceOpt, applicationExitOn=$applicationExitOn" +
            ", touchEventInterceptOnNew=$touchEventInterceptOnNew" +
            ", lcpCoroutineToThreadPool=$lcpCoroutineToThreadPool, anrDumpCpuInfo=$anrDumpCpuInfo" +
            ", cyviVexOn=$cyviVexOn, denominatorReportOn=$denominatorReportOn" +
            ", fluencyNormalization=$fluencyNormalization, sampledByDays=$sampledByDays" +
            ", frameGraph=$frameGraph, aptLogUpload=$aptLogUpload, apmUploadLog=$apmUploadLog)"
    }
    
    // load writes straight into ApmSwitches and builds no ApmToggles, so there is no
    // config object to return or save again. Switches that save does not persist keep whatever
    // value ApmSwitches already holds.
    companion object Loader {

        /**
         * 从 SharedPreferences 加载配置
         */
        fun load(sp: SharedPreferences) {
            // load writes into the same shared ApmSwitches holder that applyToSettings uses.
            val toggles = ApmSwitches
            // getBoolean returns the second argument when the key is absent. With empty
            // preferences, for example on a first run, this line sets apmOn to true, and the next
            // two lines turn both crash switches on.
            toggles.setApmOn(sp.getBoolean("sp_key_apm_toggle", true))
            toggles.setJavaCrashOn(sp.getBoolean("sp_key_java_crash_toggle", true))
            toggles.setNativeCrashOn(sp.getBoolean("sp_key_native_crash_toggle", true))
            // The fallback values here do not always equal the constructor defaults. With the key
            // absent, setLogSplittingOn(false) is called, whereas a default-built ApmToggles
            // passed through applyToSettings sets it to true. The result depends on which of the
            // two ran last.
            toggles.setLogSplittingOn(sp.getBoolean("sp_key_log_splitting_toggle", false))
            toggles.setDumpSigAndForkDumpStackOn(sp.getBoolean("sp_key_dump_sig_and_fork_dump_stack_toggle", true))
            toggles.setTelleViaOn(sp.getBoolean("sp_key_crash_protector_toggle", false))
            // This switch and nativeCrashInMainThreadOn two lines below are set from preferences
            // only here, never from applyToSettings.
            toggles.setUploadProtectLogOn(sp.getBoolean("sp_key_upload_protect_log_toggle", false))
            toggles.setOomFinishActivityOn(sp.getBoolean("sp_key_oom_finish_activity_toggle", false))
            toggles.setNativeCrashInMainThreadOn(sp.getBoolean("sp_key_native_crash_in_main_thread_toggle", false))
            // With the key absent this passes false, while the constructor default for
            // nativeCrashAbortMessage is true.
            toggles.setNativeCrashAbortMessage(sp.getBoolean("sp_key_native_crash_abort_message", false))
            toggles.setJavaCrashOptimize(sp.getBoolean("sp_key_java_crash_optimize", true))
            toggles.setNativeCrashOptimize(sp.getBoolean("sp_key_native_crash_optimize", true))
            toggles.setAnrOn(sp.getBoolean("sp_key_anr_on", true))
            toggles.setAnrInChildThreadOn(sp.getBoolean("sp_key_anr_in_child_thread_on", true))
            toggles.setAnrHookWriteOn(sp.getBoolean("sp_key_anr_hook_write_on", true))
            // With the key absent this passes false, while the constructor default for
            // anrDumpCpuInfo is true.
            toggles.setAnrDumpCpuInfo(sp.getBoolean("sp_key_anr_dump_cpu_info_on", false))
            // This reads the key written from unifySampleRate. With the key absent it passes
            // false, while the constructor default is true.
            toggles.setUnifySampleRate(sp.getBoolean("sp_key_unify_sampled", false))
            toggles.setFrameGraph(sp.getBoolean("sp_key_frame_graph", false))
            // This is the last of the 19 keys, in the same set that save writes.
            toggles.setSampledByDays(sp.getBoolean("sp_key_sampled_by_days", false))
        }
    }

}
