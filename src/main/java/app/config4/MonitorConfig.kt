package app.config4

import com.google.gson.annotations.SerializedName

/**
 * The APM configuration from CCMS: one config per monitor. CcmsDataClass.applyConfigForUser
 * publishes a parsed set here; every field has a default so a missing key keeps the monitor usable.
 */
object MonitorConfig {

    var commonConfig: CommonConfig? = CommonConfig()
    var launchMonitor: LaunchMonitor = LaunchMonitor()
    var launch2Monitor: Launch2Monitor = Launch2Monitor()
    var storageMonitor: StorageMonitor = StorageMonitor()
    var uiMonitor: UiMonitor = UiMonitor()
    var pageMonitor: PageMonitor = PageMonitor()
    var networkMonitor: NetworkMonitor = NetworkMonitor()
    var bugsnagMonitor: BugsnagMonitor = BugsnagMonitor()
    var customEventMonitor: CustomEventMonitor = CustomEventMonitor()
    var imageMonitor: ImageMonitor = ImageMonitor()
    var memoryUsageMonitor: MemoryUsageMonitor = MemoryUsageMonitor()
    var lcpMonitor: LcpMonitor = LcpMonitor()
    var blockMonitor: BlockMonitor = BlockMonitor()
    var looperMonitor: LooperMonitor2 = LooperMonitor2()
    var ioMonitor: IoMonitor = IoMonitor()
    var koomMonitor: KoomMonitor = KoomMonitor()
    var welneDexMonitor: WelneDexMonitor = WelneDexMonitor()
    var crashProtectConfig: CrashProtectConfig = CrashProtectConfig()
    var deviceLabelMonitor: DeviceLabelMonitor = DeviceLabelMonitor()
    var zallaTec2Monitor: ZallaTec2Monitor = ZallaTec2Monitor()
    var applicationExitMonitor: ApplicationExitMonitor = ApplicationExitMonitor()
    var fastProfileMonitor: FastProfileMonitor = FastProfileMonitor()
    var cyviVexMonitor: CyviVexMonitor = CyviVexMonitor()
    var denominatorReportMonitor: DenominatorReportMonitor = DenominatorReportMonitor()

    data class CommonConfig(
        @SerializedName("force_http11") var forceHttp11: Boolean = false,
        @SerializedName("use_out_http_client_tpl") var useOutHttpClientTpl: Boolean = false,
        @SerializedName("bg_fg_report_rate") var bgFgReportRate: Int? = null,
    )

    /** The fields every sampled monitor shares: its sample rate and the users always sampled. */
    abstract class SampledMonitor : ExtraConfig() {
        @SerializedName("sample_rate")
        override var sampleRate: Int = 0

        @SerializedName("sample_white_list")
        var sampleWhiteList: List<String> = emptyList()
    }

    class LaunchMonitor : SampledMonitor() {
        @SerializedName("launching_duration")
        var launchingDuration: Long = 5000L
    }

    class Launch2Monitor : SampledMonitor() {
        @SerializedName("sample_rate_extra1")
        var sampleRateExtra1: Int = 0

        @SerializedName("sample_rate_extra2")
        var sampleRateExtra2: Int = 0
    }

    class StorageMonitor : SampledMonitor() {
        @SerializedName("monitor_paths")
        var monitorPaths: List<String> = emptyList()
    }

    class ScenarioSampleRate {
        @SerializedName("scenario")
        var scenario: String = ""

        @SerializedName("sample_rate")
        var sampleRate: Int = 0

        @SerializedName("sample_white_list")
        var sampleWhiteList: List<String> = emptyList()
    }

    class UiMonitor : SampledMonitor() {
        @SerializedName("scenario_sample_rates")
        var scenarioSampleRates: List<ScenarioSampleRate> = emptyList()
    }

    class PageMonitor : SampledMonitor() {
        @SerializedName("blank_page_sample_rate")
        var blankPageSampleRate: Int = 0

        @SerializedName("screenshot_threshold")
        var screenshotThreshold: ScreenshotThreshold? = null

        @SerializedName("screenshot_detection_config")
        var screenshotDetectionConfig: ScreenShotDetectionConfig? = null

        @SerializedName("page_id_detection_config")
        var pageIdDetectionConfig: Map<String, ScreenShotDetectionConfig>? = null

        @SerializedName("detection_try_count")
        var detectionTryCount: Int = 3

        @SerializedName("detection_time_interval")
        var detectionTimeInterval: Long = 1000L

        @SerializedName("screenshot_sample_rate")
        var screenshotSampleRate: Int = 0

        @SerializedName("blank_page_list")
        var blankPageList: List<String>? = null

        @SerializedName("page_black_list")
        var pageBlackList: List<String>? = null

        @SerializedName("compress_size")
        var compressSize: Float = 0.5f

        @SerializedName("compress_quality")
        var compressQuality: Int = 50

        class PageRate(
            @SerializedName("page_id") var pageId: String = "",
            @SerializedName("rate") var rate: Double = 0.0,
        )

        class ScreenshotThreshold(
            @SerializedName("default_threshold") var defaultThreshold: Double = 0.9,
            @SerializedName("specific") var specific: List<PageRate>? = null,
        )

        class ScreenShotDetectionConfig(
            @SerializedName("width_seg_count") var widthSegCount: Int = 4,
            @SerializedName("height_seg_count") var heightSegCount: Int = 8,
            @SerializedName("mini_valid_count") var miniValidCount: Int = 1,
        )
    }

    class NetworkMonitor : SampledMonitor() {
        @SerializedName("tcp_sample_rate")
        var tcpSampleRate: Int = 0
    }

    class BugsnagMonitor(
        @SerializedName("java_sample_rate") var javaSampleRate: Int = 100,
        @SerializedName("crash_attribute_sample_rate") var crashAttributeSampleRate: Int = 100,
        @SerializedName("native_sample_rate") var nativeSampleRate: Int = 100,
        @SerializedName("anr_sample_rate") var anrSampleRate: Int = 100,
        @SerializedName("anr_google_call") var anrGoogleCall: Boolean = false,
        @SerializedName("anr_attribute_sample_rate") var anrAttributeSampleRate: Int = 100,
        @SerializedName("java_sample_white_list") var javaSampleWhiteList: List<String> = emptyList(),
        @SerializedName("native_sample_white_list") var nativeSampleWhiteList: List<String> = emptyList(),
        @SerializedName("anr_sample_white_list") var anrSampleWhiteList: List<String> = emptyList(),
        @SerializedName("anr_dump_java_stacktrace_black_list") var anrDumpJavaStacktraceBlacklist: List<String> = emptyList(),
        @SerializedName("disable_anr_dump_main_stack_trace") var disableAnrDumpMainStackTrace: Boolean = false,
        @SerializedName("get_time_of_error_start") var getTimeOfErrorStart: Long = 30000,
        @SerializedName("anr_version_sample_list") var anrVersionSampleList: Map<Int, Int> = emptyMap(),
        @SerializedName("rn_sample_rate") var rnSampleRate: Int = 100,
        @SerializedName("rn_sample_white_list") var rnSampleWhiteList: List<String> = emptyList(),
        @SerializedName("non_fatal_rate") var nonFatalRate: Int = 1000,
        @SerializedName("non_fatal_sample_white_list") var nonFatalSampleWhiteList: List<String> = emptyList(),
        @SerializedName("non_fatal_critical_rate") var nonFatalCriticalRate: Int = 100,
        @SerializedName("java_log_sample_rate") var javaLogSampleRate: Int = 100,
        @SerializedName("native_log_sample_rate") var nativeLogSampleRate: Int = 100,
        @SerializedName("anr_log_sample_rate") var anrLogSampleRate: Int = 100,
        @SerializedName("sample_rate") var sampleRate: Int = 100,
    )

    class EventSampleRate {
        @SerializedName("event_type")
        var eventType: Int = 0

        @SerializedName("sample_rate")
        var sampleRate: Int = 0

        @SerializedName("sample_white_list")
        var sampleWhiteList: List<String> = emptyList()
    }

    class CustomEventMonitor : SampledMonitor() {
        @SerializedName("sample_rates")
        var sampleRates: List<EventSampleRate> = emptyList()
    }

    class ImageMonitor : SampledMonitor()

    class MemoryUsageMonitor : SampledMonitor() {
        @SerializedName("start_record_delay")
        var startRecordDelay: Long = 5000

        @SerializedName("sample_interval")
        var sampleInterval: Long = 5000

        @SerializedName("report_interval")
        var reportInterval: Long = 60000

        @SerializedName("thread_celling_count")
        var threadCellingCount: Int = 500

        @SerializedName("thread_name_sample_rate")
        var threadNameSampleRate: Int = 0
    }

    class LcpMonitor : SampledMonitor() {
        @SerializedName("sequence_sample_rate")
        var sequenceSampleRate: Int = 0

        @SerializedName("sequence_screen_shot_sample_rate")
        var sequenceScreenShotSampleRate: Int = 0

        @SerializedName("collect_text_view")
        var collectTextView: Boolean = false

        @SerializedName("collect_video_view")
        var collectVideoView: Boolean = false

        @SerializedName("not_collect_sequence_repeatedly")
        var notCollectSequenceRepeatedly: Boolean = false

        @SerializedName("force_collect_last_sequence")
        var forceCollectLastSequence: Boolean = false

        @SerializedName("sequence_period_interval")
        var sequencePeriodInterval: Long = 500

        @SerializedName("sequence_time_interval")
        var sequenceTimeInterval: Long = 500

        @SerializedName("sequence_collect_interval")
        var sequenceCollectInterval: Long = 5

        @SerializedName("sequence_max_count")
        var sequenceMaxCount: Int = 100

        @SerializedName("sequence_period_enable")
        var sequencePeriodEnable: Boolean = true

        @SerializedName("sequence_screen_shot_white_list")
        var sequenceScreenShotWhiteList: List<String> = emptyList()

        @SerializedName("fully_rendered_white_list")
        var fullyRenderedWhiteList: List<String> = emptyList()

        @SerializedName("fully_rendered_sample_rate")
        var fullyRenderedSampleRate: Int = 0

        @SerializedName("fully_rendered_config")
        var fullyRenderedConfig: Map<String, Long> = emptyMap()

        @SerializedName("collect_web_view")
        var collectWebView: Boolean = false

        @SerializedName("accuracy_optimization")
        var accuracyOptimization: Boolean = false

        @SerializedName("cal_overlapping_area")
        var calOverlappingArea: Boolean = false

        @SerializedName("overlap_opt_enabled")
        var overlapOptEnabled: Boolean = false

        @SerializedName("blank_screen_time")
        var blankScreenTime: Long = 5_000L

        @SerializedName("listen_edit_text_changed")
        var listenEditTextChanged: Boolean = false

        @SerializedName("remove_image_sdk_restriction")
        var removeImageSdkRestriction: Boolean = true

        @SerializedName("banner_toggle")
        var bannerToggle: Boolean = false

        @SerializedName("diff_percent_width")
        var diffPercentWidth: Float = 0.9f

        @SerializedName("diff_percent_height")
        var diffPercentHeight: Float = 0.9f

        @SerializedName("diff_percent_y")
        var diffPercentY: Float = 0.9f
    }

    class BlockMonitor : SampledMonitor() {
        @SerializedName("attribute_sample_rate")
        var attributeSampleRate: Int = 100

        @SerializedName("input_sample_rate")
        var inputSampleRate: Int = 100

        @SerializedName("ui_lag_threshold")
        var uiLagThreshold: Long = 3000

        @SerializedName("ui_lag_stack_threshold")
        var uiLagStackThreshold: Long = 1000
    }

    class LooperMonitor2(
        @SerializedName("message_lag_interval") var messageLagInterval: Long = 300,
        @SerializedName("message_idle_interval") var messageIdleInterval: Long = 50,
        @SerializedName("message_aggregate_threshold") var messageAggregateThreshold: Long = 50,
        @SerializedName("idle_handler_lag_interval") var idleHandlerLagInterval: Long = 300,
        @SerializedName("touch_event_lag_interval") var touchEventLagInterval: Long = 300,
        @SerializedName("touch_event_intercept_min_interval") var touchEventInterceptMinInterval: Long = 100,
        @SerializedName("touch_event_intercept_max_interval") var touchEventInterceptMaxInterval: Long = 5000,
        @SerializedName("max_monitor_interval") var maxMonitorInterval: Long = 30000,
        @SerializedName("max_monitor_length") var maxMonitorLength: Int = 100,
        @SerializedName("max_stack_trace_cache_size") var maxStackTraceCacheSize: Int = 20,
        @SerializedName("message_on") var messageOn: Boolean = false,
        @SerializedName("message_sample_rate") var messageSampleRate: Int = 0,
        @SerializedName("idle_handler_on") var idleHandlerOn: Boolean = false,
        @SerializedName("touch_event_on") var touchEventOn: Boolean = false,
    ) : SampledMonitor()

    class IoMonitor : SampledMonitor()

    class KoomSample(
        @SerializedName("sample_rate") var sampleRate: Int = 0,
        @SerializedName("sample_white_list") var sampleWhiteList: List<String> = emptyList(),
    )

    class KoomMonitor : SampledMonitor() {
        @SerializedName("dump")
        var dump: KoomSample? = null

        @SerializedName("event")
        var event: KoomSample? = null
    }

    class WelneDexMonitor : SampledMonitor()

    class CrashProtectConfig(
        @SerializedName("protect_bg_crash") var protectBgCrash: Boolean = false,
        @SerializedName("protect_child_thread_crash") var protectChildThreadCrash: Boolean = false,
        @SerializedName("crash_infos") var crashInfos: List<CrashInfo> = emptyList(),
        @SerializedName("kill_bg_duration") var killBgDuration: Long = 0,
        @SerializedName("restart_time_interval") var restartTimeInterval: Int? = null,
    ) {
        data class CrashInfo(
            @SerializedName("id") var id: String? = null,
            @SerializedName("message") var message: String? = null,
            @SerializedName("stack_info_md5") var stackInfoMD5: String? = null,
            @SerializedName("top_n_line_to_match") var topNLineToMatch: Int = 0,
            @SerializedName("match_line_num") var matchLineNum: Boolean = false,
            @SerializedName("recursively_search") var recursivelySearch: Boolean = false,
            @SerializedName("process_name") var processName: String? = null,
            @SerializedName("pid") var pid: Int = 0,
            @SerializedName("protect_type") var protectType: Int = 0,
            @SerializedName("crash_count_threshold") var crashCountThreshold: Int = 0,
            @SerializedName("crash_time_interval") var crashTimeInterval: Long = 0,
            @SerializedName("min_version") var minVersion: Long = 0,
            @SerializedName("max_version") var maxVersion: Long = Long.MAX_VALUE,
        )
    }

    class DeviceLabelMonitor : SampledMonitor()

    class ZallaTec2Monitor : SampledMonitor() {
        @SerializedName("attribute_sample_rate")
        var attributeSampleRate: Int = 100

        @SerializedName("record_native_threads")
        var recordNativeThreads: Boolean = false
    }

    class ApplicationExitMonitor : SampledMonitor()

    class FastProfileMonitor(
        @SerializedName("sample_rate") override var sampleRate: Int = 0,
        @SerializedName("anr_sample_rate") var anrSampleRate: Int = 0,
        @SerializedName("block_sample_rate") var blockSampleRate: Int = 0,
        @SerializedName("sample_white_list") var sampleWhiteList: List<String> = emptyList(),
        @SerializedName("max_stack_count") var maxStackCount: Long = 0,
        @SerializedName("interval") var interval: Long = 0,
    ) : ExtraConfig()

    class CyviVexMonitor : SampledMonitor()

    class DenominatorReportMonitor : SampledMonitor()
}
