/*
 * Holds the app-wide configuration as one immutable value that Gson fills from JSON, using the key
 * named in each @SerializedName annotation. Every constructor parameter has a default, so Kotlin
 * also generates a no-argument constructor, and any key missing from the payload keeps its
 * default. Most entries are nested config objects from other packages, each under its own key. The
 * rest are flat toggles, sampling values, limits, host lists and URLs. Some defaults are not
 * constants: they are read at construction time from other config holders, so they take whatever
 * those holders return at that moment.
 */
package app.config3

import android.net.Uri
import api.ApiHosts
import app.config2.SupportEndpoints
import app.config4.CcmsDataClass
import app.cronet.CronetConfig
import com.google.gson.annotations.SerializedName
import apm.config.ApmToggles
import com.dalveren.android.dorrovik.config.DorveRex
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.config.data.AppSlcConfig
import com.dalveren.foody.driver.global.config.data.AssignOrderConfig
import com.dalveren.foody.driver.global.config.data.BIConfig
import com.dalveren.foody.driver.global.config.data.DeviceOptimizeConfig
import com.dalveren.foody.driver.global.config.data.DyeingLogConfig
import com.dalveren.foody.driver.global.config.data.LocationConfig
import com.dalveren.foody.driver.global.config.data.LoginConfig
import com.dalveren.foody.driver.global.config.data.QuickReplyConfig
import com.dalveren.foody.driver.global.config.data.UniversalLinkItem
import com.dalveren.foody.driver.global.config.data.UpdateConfig
import com.dalveren.foody.driver.luban.ConfigCcms
import com.dalveren.foody.driver.luban.ConfigFeatureToggle
import driver.config.DriverCoreServerConfig
import splash2.SplashInfo
import work.config.WorkConfig
import work.config.WorkConfigHolder

/**
 * A default is evaluated each time the constructor runs with that argument left out, but copy()
 * keeps the current values. For acSapDomainList, the default parses GlobalConfig.apiBaseUrl and
 * ApiHosts.fileBaseUrl and adds a host only when parsing yields one. The list therefore holds zero
 * to two entries; for example, it holds only the API host if the file URL has no host part. The
 * defaults for helpCenterUrl, workRnBundleUpdate, lubanApmsToggle and lubanApmsCcms also call
 * their holders at construction. cronetConfig, gpsDetectorCities, profileConfig and both luban
 * fields are nullable, so readers must handle null for them.
 */
data class AppGlobalConfig(
    @SerializedName("opening_cities")
    val openingCities: List<String> = emptyList(),
    /**
     * 黑名单（请以主机的方式配置）
     */
    @SerializedName("domain_black_list")
    val domainBlackList: List<String> = emptyList(),
    /**
     * Hosts whose pages may use the hybrid bridges (an entry also admits its subdomains)
     */
    @SerializedName("host_whitelist")
    val hostWhitelist: List<String> = emptyList(),
    @SerializedName("login_page_url_prefix")
    val loginPageUrlPrefix: String = "food-driver.business.accounts.",
    @SerializedName("login")
    val loginConfig: LoginConfig = LoginConfig(),
    @SerializedName("update")
    val updateConfig: UpdateConfig = UpdateConfig(),
    @SerializedName("assign_order")
    val assignOrderConfig: AssignOrderConfig = AssignOrderConfig(),
    @SerializedName("location_monitor_config")
    val locationMonitorConfig: LocationConfig = LocationConfig(),
    @SerializedName("pop_config_list")
    val dorveRexList: List<DorveRex> = emptyList(),
    @SerializedName("ChatToggle")
    val chatToggle: Boolean = true,
    @SerializedName("work_rn_bundle_update")
    val workRnBundleUpdate: WorkConfig = WorkConfigHolder.getDefaultConfig(),
    @SerializedName("hamsterSampling")
    val apmSampling: Long = 0,
    @SerializedName("valtaLioSampling")
    val valtaLioSampling: Long = 0,
    @SerializedName("device_optimize")
    val deviceOptimize: DeviceOptimizeConfig = DeviceOptimizeConfig(),
    @SerializedName("security_init_enable")
    val securityInitEnable: Boolean = true,
    @SerializedName("rn_gray_strategy")
    val rnGrayStrategy: RnGrayStrategyConfig = RnGrayStrategyConfig(),
    @SerializedName("dyeing_log")
    val dyeingLogConfig: DyeingLogConfig = DyeingLogConfig(),
    @SerializedName("push_channel_reconnect_config")
    val pushChannelReconnectConfig: PushChannelReconnectConfig = PushChannelReconnectConfig(),
    @SerializedName("feedback")
    val feedbackConfig: FeedbackConfig = FeedbackConfig(),
    @SerializedName("report_log_max_days")
    val reportLogMaxDays: Long = 2,
    @SerializedName("chat_text_max_length")
    val chatTextMaxLength: Long = 600,
    // 推送心跳间隔
    @SerializedName("push_ping_internal")
    val pushPingInternal: Long = 55,
    @SerializedName("core_server")
    val coreServerConfig: DriverCoreServerConfig = DriverCoreServerConfig(),
    @SerializedName("bi_config")
    val biConfig: BIConfig = BIConfig(),
    @SerializedName("deeplink_black_list")
    val deepLinkBlackList: List<String> = emptyList(),
    @SerializedName("chat_quick_reply")
    val chatQuickReplyList: List<QuickReplyConfig> = emptyList(),
    // 聊天缓存超时（秒），0 表示用默认值
    @SerializedName("chat_cache_timeout")
    val cacheTimeout: Long = 0,
    // 聊天页入口（hybrid 页）地址
    @SerializedName("chat_entrance_url")
    val chatEntranceUrl: String = "",
    @SerializedName("splashInfoList")
    val splashInfoList: List<SplashInfo> = emptyList(),
    @SerializedName("geo")
    val geoConfig: GeoConfig = GeoConfig(),
    @SerializedName("information")
    val informationConfig: InformationConfig = InformationConfig(),
    @SerializedName("terms")
    val termsConfig: TermsConfig = TermsConfig(),
    @SerializedName("thread_pool_monitor")
    val threadPoolMonitorConfig: ThreadPoolMonitorConfig = ThreadPoolMonitorConfig(),
    @SerializedName("upload_receipt_overtime")
    val uploadReceiptOvertime: Int = 60000,
    @SerializedName("help_center_url")
    val helpCenterUrl: String = SupportEndpoints.getHelpUrl(),
    // DNS可用Download的采样率
    @SerializedName("dns_opt_sampling")
    val enableDnsSampling: Long = 0,
    @SerializedName("upload_http_first")
    val uploadHttpFirst: Boolean = false,
    // 上传HTTP网络超时时间
    @SerializedName("upload_http_timeout")
    val uploadHttpTimeout: Long = 60000L,
    @SerializedName("benefit")
    val benefitConfig: BenefitConfig = BenefitConfig(),
    @SerializedName("universal_link_whitelist")
    val universalLinkWhiteList: List<UniversalLinkItem> = listOf(
        UniversalLinkItem("kbank.kplus://"),
        UniversalLinkItem("ktbnext://next.co.th/partner-payments?partnerDeeplinkUrl="),
        UniversalLinkItem("ktbnextuat://next.co.th/partner-payments?partnerDeeplinkUrl="),
        UniversalLinkItem("bualuangmbanking://mbanking.payment?paymentRequestId=", true),
        UniversalLinkItem("scbeasy://")
    ),
    @SerializedName("max_upload_face_recognition_size")
    val maxUploadFaceRecognitionSize: Long = 192512L,
    @SerializedName("media_upload_channel")
    val mediaUploadChannel: Int = 1,
    @SerializedName("spp_security_hosts")
    val sppSecurityHosts: List<String> = emptyList(),
    @SerializedName("consent")
    val consent: ConsentConfig = ConsentConfig(),
    @SerializedName("page_monitor")
    val pageMonitorConfig: PageMonitorConfig = PageMonitorConfig(),
    @SerializedName("memory_monitor")
    /**
     * 内存优化配置
     */
    val memoMonitorConfig: MemoryUsageConfig = MemoryUsageConfig(),
    @SerializedName("network_monitor")
    /**
     * 网络请求优化配置
     */
    val netMonitorConfig: NetworkMonitorConfig = NetworkMonitorConfig(),
    @SerializedName("httpdns_grayscale")
    /**
     * Grayscale for android upgrading to httpdns
     */
    val httpDNSGrayscale: Int = 0,
    @SerializedName("cronet")
    val cronetConfig: CronetConfig? = null,
    @SerializedName("ac_sap_domain_list")
    /***
     * 配置域名列表
     */
    val acSapDomainList: List<String> = buildList {
        // 服务端域名
        Uri.parse(GlobalConfig.apiBaseUrl)?.host?.let { host ->
            add(host)
        }
        // 文件服务域名
        Uri.parse(ApiHosts.fileBaseUrl)?.host?.let { host ->
            add(host)
        }
    },
    @SerializedName("gps_detector_enable")
    val gpsDetectorEnable: Boolean = false,
    @SerializedName("gps_detector_cities")
    val gpsDetectorCities: List<Int>? = null,
    @SerializedName("luban_apms_toggle")
    val lubanApmsToggle: ApmToggles? = ConfigFeatureToggle.getApmsToggle(),
    @SerializedName("luban_apms_ccms")
    val lubanApmsCcms: CcmsDataClass? = ConfigCcms.getApmsCcms(),
    @SerializedName("slc")
    val slcConfig: AppSlcConfig = AppSlcConfig(),
    @SerializedName("profile")
    val profileConfig: ProfileConfig? = null,
    @SerializedName("show_monthly_income")
    val showIncomeSummaryExport: Boolean = false
)
