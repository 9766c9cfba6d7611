package com.dalveren.foody.driver.global.config.data

import apm.config.ApmToggles
import app.config3.AppGlobalConfig
import app.config3.BenefitConfig
import app.config3.ConsentConfig
import app.config3.FeedbackConfig
import app.config3.GeoConfig
import app.config3.InformationConfig
import app.config3.MemoryUsageConfig
import app.config3.NetworkMonitorConfig
import app.config3.PageMonitorConfig
import app.config3.ProfileConfig
import app.config3.PushChannelReconnectConfig
import app.config3.RnGrayStrategyConfig
import app.config3.TermsConfig
import app.config3.ThreadPoolMonitorConfig
import app.config4.CcmsDataClass
import app.cronet.CronetConfig
import com.dalveren.android.dorrovik.config.DorveRex
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import driver.config.DriverCoreServerConfig
import splash2.SplashInfo
import work.config.WorkConfig

/**
 * Reads and writes AppGlobalConfig, the remote app config, by its @SerializedName keys. A key that is
 * absent keeps its default; a value of the wrong kind (a null where the field can't hold one, a string
 * where an object or list belongs) throws, so a bad config never replaces the one in use.
 */
class AppGlobalConfigTypeAdapter(private val gson: Gson) : TypeAdapter<AppGlobalConfig>() {

    private val loginConfigAdapter: TypeAdapter<LoginConfig> by lazy { gson.getAdapter(LoginConfig::class.java) }
    private val updateConfigAdapter: TypeAdapter<UpdateConfig> by lazy { gson.getAdapter(UpdateConfig::class.java) }
    private val assignOrderConfigAdapter: TypeAdapter<AssignOrderConfig> by lazy { gson.getAdapter(AssignOrderConfig::class.java) }
    private val locationConfigAdapter: TypeAdapter<LocationConfig> by lazy { gson.getAdapter(LocationConfig::class.java) }
    private val dorveRexAdapter: TypeAdapter<DorveRex> by lazy { gson.getAdapter(DorveRex::class.java) }
    private val workConfigAdapter: TypeAdapter<WorkConfig> by lazy { gson.getAdapter(WorkConfig::class.java) }
    private val deviceOptimizeConfigAdapter: TypeAdapter<DeviceOptimizeConfig> by lazy { gson.getAdapter(DeviceOptimizeConfig::class.java) }
    private val rnGrayStrategyConfigAdapter: TypeAdapter<RnGrayStrategyConfig> by lazy { gson.getAdapter(RnGrayStrategyConfig::class.java) }
    private val dyeingLogConfigAdapter: TypeAdapter<DyeingLogConfig> by lazy { gson.getAdapter(DyeingLogConfig::class.java) }
    private val pushChannelReconnectConfigAdapter: TypeAdapter<PushChannelReconnectConfig> by lazy { gson.getAdapter(PushChannelReconnectConfig::class.java) }
    private val feedbackConfigAdapter: TypeAdapter<FeedbackConfig> by lazy { gson.getAdapter(FeedbackConfig::class.java) }
    private val driverCoreServerConfigAdapter: TypeAdapter<DriverCoreServerConfig> by lazy { gson.getAdapter(DriverCoreServerConfig::class.java) }
    private val bIConfigAdapter: TypeAdapter<BIConfig> by lazy { gson.getAdapter(BIConfig::class.java) }
    private val quickReplyConfigAdapter: TypeAdapter<QuickReplyConfig> by lazy { gson.getAdapter(QuickReplyConfig::class.java) }
    private val splashInfoAdapter: TypeAdapter<SplashInfo> by lazy { gson.getAdapter(SplashInfo::class.java) }
    private val geoConfigAdapter: TypeAdapter<GeoConfig> by lazy { gson.getAdapter(GeoConfig::class.java) }
    private val informationConfigAdapter: TypeAdapter<InformationConfig> by lazy { gson.getAdapter(InformationConfig::class.java) }
    private val termsConfigAdapter: TypeAdapter<TermsConfig> by lazy { gson.getAdapter(TermsConfig::class.java) }
    private val threadPoolMonitorConfigAdapter: TypeAdapter<ThreadPoolMonitorConfig> by lazy { gson.getAdapter(ThreadPoolMonitorConfig::class.java) }
    private val benefitConfigAdapter: TypeAdapter<BenefitConfig> by lazy { gson.getAdapter(BenefitConfig::class.java) }
    private val universalLinkItemAdapter: TypeAdapter<UniversalLinkItem> by lazy { gson.getAdapter(UniversalLinkItem::class.java) }
    private val consentConfigAdapter: TypeAdapter<ConsentConfig> by lazy { gson.getAdapter(ConsentConfig::class.java) }
    private val pageMonitorConfigAdapter: TypeAdapter<PageMonitorConfig> by lazy { gson.getAdapter(PageMonitorConfig::class.java) }
    private val memoryUsageConfigAdapter: TypeAdapter<MemoryUsageConfig> by lazy { gson.getAdapter(MemoryUsageConfig::class.java) }
    private val networkMonitorConfigAdapter: TypeAdapter<NetworkMonitorConfig> by lazy { gson.getAdapter(NetworkMonitorConfig::class.java) }
    private val cronetConfigAdapter: TypeAdapter<CronetConfig> by lazy { gson.getAdapter(CronetConfig::class.java) }
    private val apmTogglesAdapter: TypeAdapter<ApmToggles> by lazy { gson.getAdapter(ApmToggles::class.java) }
    private val ccmsDataClassAdapter: TypeAdapter<CcmsDataClass> by lazy { gson.getAdapter(CcmsDataClass::class.java) }
    private val appSlcConfigAdapter: TypeAdapter<AppSlcConfig> by lazy { gson.getAdapter(AppSlcConfig::class.java) }
    private val profileConfigAdapter: TypeAdapter<ProfileConfig> by lazy { gson.getAdapter(ProfileConfig::class.java) }

    override fun write(writer: JsonWriter, value: AppGlobalConfig?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("opening_cities")
        writer.beginArray()
        for (item in value.openingCities) {
            writer.value(item)
        }
        writer.endArray()
        writer.name("domain_black_list")
        writer.beginArray()
        for (item in value.domainBlackList) {
            writer.value(item)
        }
        writer.endArray()
        writer.name("host_whitelist")
        writer.beginArray()
        for (item in value.hostWhitelist) {
            writer.value(item)
        }
        writer.endArray()
        writer.name("login_page_url_prefix")
        writer.value(value.loginPageUrlPrefix)
        writer.name("login")
        loginConfigAdapter.write(writer, value.loginConfig)
        writer.name("update")
        updateConfigAdapter.write(writer, value.updateConfig)
        writer.name("assign_order")
        assignOrderConfigAdapter.write(writer, value.assignOrderConfig)
        writer.name("location_monitor_config")
        locationConfigAdapter.write(writer, value.locationMonitorConfig)
        writer.name("pop_config_list")
        writer.beginArray()
        for (item in value.dorveRexList) {
            dorveRexAdapter.write(writer, item)
        }
        writer.endArray()
        writer.name("ChatToggle")
        writer.value(value.chatToggle)
        writer.name("work_rn_bundle_update")
        workConfigAdapter.write(writer, value.workRnBundleUpdate)
        writer.name("hamsterSampling")
        writer.value(value.apmSampling)
        writer.name("valtaLioSampling")
        writer.value(value.valtaLioSampling)
        writer.name("device_optimize")
        deviceOptimizeConfigAdapter.write(writer, value.deviceOptimize)
        writer.name("security_init_enable")
        writer.value(value.securityInitEnable)
        writer.name("rn_gray_strategy")
        rnGrayStrategyConfigAdapter.write(writer, value.rnGrayStrategy)
        writer.name("dyeing_log")
        dyeingLogConfigAdapter.write(writer, value.dyeingLogConfig)
        writer.name("push_channel_reconnect_config")
        pushChannelReconnectConfigAdapter.write(writer, value.pushChannelReconnectConfig)
        writer.name("feedback")
        feedbackConfigAdapter.write(writer, value.feedbackConfig)
        writer.name("report_log_max_days")
        writer.value(value.reportLogMaxDays)
        writer.name("chat_text_max_length")
        writer.value(value.chatTextMaxLength)
        writer.name("push_ping_internal")
        writer.value(value.pushPingInternal)
        writer.name("core_server")
        driverCoreServerConfigAdapter.write(writer, value.coreServerConfig)
        writer.name("bi_config")
        bIConfigAdapter.write(writer, value.biConfig)
        writer.name("deeplink_black_list")
        writer.beginArray()
        for (item in value.deepLinkBlackList) {
            writer.value(item)
        }
        writer.endArray()
        writer.name("chat_quick_reply")
        writer.beginArray()
        for (item in value.chatQuickReplyList) {
            quickReplyConfigAdapter.write(writer, item)
        }
        writer.endArray()
        writer.name("chat_cache_timeout")
        writer.value(value.cacheTimeout)
        writer.name("chat_entrance_url")
        writer.value(value.chatEntranceUrl)
        writer.name("splashInfoList")
        writer.beginArray()
        for (item in value.splashInfoList) {
            splashInfoAdapter.write(writer, item)
        }
        writer.endArray()
        writer.name("geo")
        geoConfigAdapter.write(writer, value.geoConfig)
        writer.name("information")
        informationConfigAdapter.write(writer, value.informationConfig)
        writer.name("terms")
        termsConfigAdapter.write(writer, value.termsConfig)
        writer.name("thread_pool_monitor")
        threadPoolMonitorConfigAdapter.write(writer, value.threadPoolMonitorConfig)
        writer.name("upload_receipt_overtime")
        writer.value(value.uploadReceiptOvertime)
        writer.name("help_center_url")
        writer.value(value.helpCenterUrl)
        writer.name("dns_opt_sampling")
        writer.value(value.enableDnsSampling)
        writer.name("upload_http_first")
        writer.value(value.uploadHttpFirst)
        writer.name("upload_http_timeout")
        writer.value(value.uploadHttpTimeout)
        writer.name("benefit")
        benefitConfigAdapter.write(writer, value.benefitConfig)
        writer.name("universal_link_whitelist")
        writer.beginArray()
        for (item in value.universalLinkWhiteList) {
            universalLinkItemAdapter.write(writer, item)
        }
        writer.endArray()
        writer.name("max_upload_face_recognition_size")
        writer.value(value.maxUploadFaceRecognitionSize)
        writer.name("media_upload_channel")
        writer.value(value.mediaUploadChannel)
        writer.name("spp_security_hosts")
        writer.beginArray()
        for (item in value.sppSecurityHosts) {
            writer.value(item)
        }
        writer.endArray()
        writer.name("consent")
        consentConfigAdapter.write(writer, value.consent)
        writer.name("page_monitor")
        pageMonitorConfigAdapter.write(writer, value.pageMonitorConfig)
        writer.name("memory_monitor")
        memoryUsageConfigAdapter.write(writer, value.memoMonitorConfig)
        writer.name("network_monitor")
        networkMonitorConfigAdapter.write(writer, value.netMonitorConfig)
        writer.name("httpdns_grayscale")
        writer.value(value.httpDNSGrayscale)
        writer.name("cronet")
        val cronetConfig = value.cronetConfig
        if (cronetConfig == null) {
            writer.nullValue()
        } else {
            cronetConfigAdapter.write(writer, cronetConfig)
        }
        writer.name("ac_sap_domain_list")
        writer.beginArray()
        for (item in value.acSapDomainList) {
            writer.value(item)
        }
        writer.endArray()
        writer.name("gps_detector_enable")
        writer.value(value.gpsDetectorEnable)
        writer.name("gps_detector_cities")
        val gpsDetectorCities = value.gpsDetectorCities
        if (gpsDetectorCities == null) {
            writer.nullValue()
        } else {
            writer.beginArray()
            for (item in gpsDetectorCities) {
                writer.value(item)
            }
            writer.endArray()
        }
        writer.name("luban_apms_toggle")
        val lubanApmsToggle = value.lubanApmsToggle
        if (lubanApmsToggle == null) {
            writer.nullValue()
        } else {
            apmTogglesAdapter.write(writer, lubanApmsToggle)
        }
        writer.name("luban_apms_ccms")
        val lubanApmsCcms = value.lubanApmsCcms
        if (lubanApmsCcms == null) {
            writer.nullValue()
        } else {
            ccmsDataClassAdapter.write(writer, lubanApmsCcms)
        }
        writer.name("slc")
        appSlcConfigAdapter.write(writer, value.slcConfig)
        writer.name("profile")
        val profileConfig = value.profileConfig
        if (profileConfig == null) {
            writer.nullValue()
        } else {
            profileConfigAdapter.write(writer, profileConfig)
        }
        writer.name("show_monthly_income")
        writer.value(value.showIncomeSummaryExport)
        writer.endObject()
    }

    override fun read(reader: JsonReader): AppGlobalConfig? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Absent keys keep the defaults of the no-argument AppGlobalConfig; unknown keys are skipped.
        val default = AppGlobalConfig()
        var openingCities: List<String> = default.openingCities
        var domainBlackList: List<String> = default.domainBlackList
        var hostWhitelist: List<String> = default.hostWhitelist
        var loginPageUrlPrefix: String = default.loginPageUrlPrefix
        var loginConfig: LoginConfig = default.loginConfig
        var updateConfig: UpdateConfig = default.updateConfig
        var assignOrderConfig: AssignOrderConfig = default.assignOrderConfig
        var locationMonitorConfig: LocationConfig = default.locationMonitorConfig
        var dorveRexList: List<DorveRex> = default.dorveRexList
        var chatToggle: Boolean = default.chatToggle
        var workRnBundleUpdate: WorkConfig = default.workRnBundleUpdate
        var apmSampling: Long = default.apmSampling
        var valtaLioSampling: Long = default.valtaLioSampling
        var deviceOptimize: DeviceOptimizeConfig = default.deviceOptimize
        var securityInitEnable: Boolean = default.securityInitEnable
        var rnGrayStrategy: RnGrayStrategyConfig = default.rnGrayStrategy
        var dyeingLogConfig: DyeingLogConfig = default.dyeingLogConfig
        var pushChannelReconnectConfig: PushChannelReconnectConfig = default.pushChannelReconnectConfig
        var feedbackConfig: FeedbackConfig = default.feedbackConfig
        var reportLogMaxDays: Long = default.reportLogMaxDays
        var chatTextMaxLength: Long = default.chatTextMaxLength
        var pushPingInternal: Long = default.pushPingInternal
        var coreServerConfig: DriverCoreServerConfig = default.coreServerConfig
        var biConfig: BIConfig = default.biConfig
        var deepLinkBlackList: List<String> = default.deepLinkBlackList
        var chatQuickReplyList: List<QuickReplyConfig> = default.chatQuickReplyList
        var cacheTimeout: Long = default.cacheTimeout
        var chatEntranceUrl: String = default.chatEntranceUrl
        var splashInfoList: List<SplashInfo> = default.splashInfoList
        var geoConfig: GeoConfig = default.geoConfig
        var informationConfig: InformationConfig = default.informationConfig
        var termsConfig: TermsConfig = default.termsConfig
        var threadPoolMonitorConfig: ThreadPoolMonitorConfig = default.threadPoolMonitorConfig
        var uploadReceiptOvertime: Int = default.uploadReceiptOvertime
        var helpCenterUrl: String = default.helpCenterUrl
        var enableDnsSampling: Long = default.enableDnsSampling
        var uploadHttpFirst: Boolean = default.uploadHttpFirst
        var uploadHttpTimeout: Long = default.uploadHttpTimeout
        var benefitConfig: BenefitConfig = default.benefitConfig
        var universalLinkWhiteList: List<UniversalLinkItem> = default.universalLinkWhiteList
        var maxUploadFaceRecognitionSize: Long = default.maxUploadFaceRecognitionSize
        var mediaUploadChannel: Int = default.mediaUploadChannel
        var sppSecurityHosts: List<String> = default.sppSecurityHosts
        var consent: ConsentConfig = default.consent
        var pageMonitorConfig: PageMonitorConfig = default.pageMonitorConfig
        var memoMonitorConfig: MemoryUsageConfig = default.memoMonitorConfig
        var netMonitorConfig: NetworkMonitorConfig = default.netMonitorConfig
        var httpDNSGrayscale: Int = default.httpDNSGrayscale
        var cronetConfig: CronetConfig? = default.cronetConfig
        var acSapDomainList: List<String> = default.acSapDomainList
        var gpsDetectorEnable: Boolean = default.gpsDetectorEnable
        var gpsDetectorCities: List<Int>? = default.gpsDetectorCities
        var lubanApmsToggle: ApmToggles? = default.lubanApmsToggle
        var lubanApmsCcms: CcmsDataClass? = default.lubanApmsCcms
        var slcConfig: AppSlcConfig = default.slcConfig
        var profileConfig: ProfileConfig? = default.profileConfig
        var showIncomeSummaryExport: Boolean = default.showIncomeSummaryExport
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "opening_cities" -> {
                    if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                        throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                    }
                    val items = ArrayList<String>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        items.add(when (reader.peek()) {
                            JsonToken.STRING -> reader.nextString()
                            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                            else -> TypeAdapters.STRING.read(reader) as String
                        })
                    }
                    reader.endArray()
                    openingCities = items
                }
                "domain_black_list" -> {
                    if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                        throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                    }
                    val items = ArrayList<String>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        items.add(when (reader.peek()) {
                            JsonToken.STRING -> reader.nextString()
                            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                            else -> TypeAdapters.STRING.read(reader) as String
                        })
                    }
                    reader.endArray()
                    domainBlackList = items
                }
                "host_whitelist" -> {
                    if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                        throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                    }
                    val items = ArrayList<String>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        items.add(when (reader.peek()) {
                            JsonToken.STRING -> reader.nextString()
                            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                            else -> TypeAdapters.STRING.read(reader) as String
                        })
                    }
                    reader.endArray()
                    hostWhitelist = items
                }
                "login_page_url_prefix" -> {
                    loginPageUrlPrefix = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.STRING.read(reader) as String
                    }
                }
                "login" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    loginConfig = loginConfigAdapter.read(reader)
                }
                "update" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    updateConfig = updateConfigAdapter.read(reader)
                }
                "assign_order" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    assignOrderConfig = assignOrderConfigAdapter.read(reader)
                }
                "location_monitor_config" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    locationMonitorConfig = locationConfigAdapter.read(reader)
                }
                "pop_config_list" -> {
                    if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                        throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                    }
                    val items = ArrayList<DorveRex>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                            throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                        }
                        items.add(dorveRexAdapter.read(reader))
                    }
                    reader.endArray()
                    dorveRexList = items
                }
                "ChatToggle" -> {
                    chatToggle = when (reader.peek()) {
                        JsonToken.BOOLEAN -> reader.nextBoolean()
                        JsonToken.NULL -> throw IllegalStateException("Expected a BOOLEAN but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.BOOLEAN.read(reader) as Boolean
                    }
                }
                "work_rn_bundle_update" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    workRnBundleUpdate = workConfigAdapter.read(reader)
                }
                "hamsterSampling" -> {
                    apmSampling = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.LONG.read(reader) as Long
                    }
                }
                "valtaLioSampling" -> {
                    valtaLioSampling = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.LONG.read(reader) as Long
                    }
                }
                "device_optimize" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    deviceOptimize = deviceOptimizeConfigAdapter.read(reader)
                }
                "security_init_enable" -> {
                    securityInitEnable = when (reader.peek()) {
                        JsonToken.BOOLEAN -> reader.nextBoolean()
                        JsonToken.NULL -> throw IllegalStateException("Expected a BOOLEAN but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.BOOLEAN.read(reader) as Boolean
                    }
                }
                "rn_gray_strategy" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    rnGrayStrategy = rnGrayStrategyConfigAdapter.read(reader)
                }
                "dyeing_log" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    dyeingLogConfig = dyeingLogConfigAdapter.read(reader)
                }
                "push_channel_reconnect_config" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    pushChannelReconnectConfig = pushChannelReconnectConfigAdapter.read(reader)
                }
                "feedback" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    feedbackConfig = feedbackConfigAdapter.read(reader)
                }
                "report_log_max_days" -> {
                    reportLogMaxDays = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.LONG.read(reader) as Long
                    }
                }
                "chat_text_max_length" -> {
                    chatTextMaxLength = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.LONG.read(reader) as Long
                    }
                }
                "push_ping_internal" -> {
                    pushPingInternal = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.LONG.read(reader) as Long
                    }
                }
                "core_server" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    coreServerConfig = driverCoreServerConfigAdapter.read(reader)
                }
                "bi_config" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    biConfig = bIConfigAdapter.read(reader)
                }
                "deeplink_black_list" -> {
                    if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                        throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                    }
                    val items = ArrayList<String>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        items.add(when (reader.peek()) {
                            JsonToken.STRING -> reader.nextString()
                            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                            else -> TypeAdapters.STRING.read(reader) as String
                        })
                    }
                    reader.endArray()
                    deepLinkBlackList = items
                }
                "chat_quick_reply" -> {
                    if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                        throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                    }
                    val items = ArrayList<QuickReplyConfig>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                            throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                        }
                        items.add(quickReplyConfigAdapter.read(reader))
                    }
                    reader.endArray()
                    chatQuickReplyList = items
                }
                "chat_cache_timeout" -> {
                    cacheTimeout = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.LONG.read(reader) as Long
                    }
                }
                "chat_entrance_url" -> {
                    chatEntranceUrl = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.STRING.read(reader) as String
                    }
                }
                "splashInfoList" -> {
                    if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                        throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                    }
                    val items = ArrayList<SplashInfo>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                            throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                        }
                        items.add(splashInfoAdapter.read(reader))
                    }
                    reader.endArray()
                    splashInfoList = items
                }
                "geo" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    geoConfig = geoConfigAdapter.read(reader)
                }
                "information" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    informationConfig = informationConfigAdapter.read(reader)
                }
                "terms" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    termsConfig = termsConfigAdapter.read(reader)
                }
                "thread_pool_monitor" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    threadPoolMonitorConfig = threadPoolMonitorConfigAdapter.read(reader)
                }
                "upload_receipt_overtime" -> {
                    uploadReceiptOvertime = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextInt()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.INTEGER.read(reader) as Int
                    }
                }
                "help_center_url" -> {
                    helpCenterUrl = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.STRING.read(reader) as String
                    }
                }
                "dns_opt_sampling" -> {
                    enableDnsSampling = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.LONG.read(reader) as Long
                    }
                }
                "upload_http_first" -> {
                    uploadHttpFirst = when (reader.peek()) {
                        JsonToken.BOOLEAN -> reader.nextBoolean()
                        JsonToken.NULL -> throw IllegalStateException("Expected a BOOLEAN but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.BOOLEAN.read(reader) as Boolean
                    }
                }
                "upload_http_timeout" -> {
                    uploadHttpTimeout = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.LONG.read(reader) as Long
                    }
                }
                "benefit" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    benefitConfig = benefitConfigAdapter.read(reader)
                }
                "universal_link_whitelist" -> {
                    if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                        throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                    }
                    val items = ArrayList<UniversalLinkItem>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                            throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                        }
                        items.add(universalLinkItemAdapter.read(reader))
                    }
                    reader.endArray()
                    universalLinkWhiteList = items
                }
                "max_upload_face_recognition_size" -> {
                    maxUploadFaceRecognitionSize = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.LONG.read(reader) as Long
                    }
                }
                "media_upload_channel" -> {
                    mediaUploadChannel = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextInt()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.INTEGER.read(reader) as Int
                    }
                }
                "spp_security_hosts" -> {
                    if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                        throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                    }
                    val items = ArrayList<String>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        items.add(when (reader.peek()) {
                            JsonToken.STRING -> reader.nextString()
                            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                            else -> TypeAdapters.STRING.read(reader) as String
                        })
                    }
                    reader.endArray()
                    sppSecurityHosts = items
                }
                "consent" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    consent = consentConfigAdapter.read(reader)
                }
                "page_monitor" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    pageMonitorConfig = pageMonitorConfigAdapter.read(reader)
                }
                "memory_monitor" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    memoMonitorConfig = memoryUsageConfigAdapter.read(reader)
                }
                "network_monitor" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    netMonitorConfig = networkMonitorConfigAdapter.read(reader)
                }
                "httpdns_grayscale" -> {
                    httpDNSGrayscale = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextInt()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.INTEGER.read(reader) as Int
                    }
                }
                "cronet" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        cronetConfig = null
                    } else {
                        cronetConfig = cronetConfigAdapter.read(reader)
                    }
                }
                "ac_sap_domain_list" -> {
                    if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                        throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                    }
                    val items = ArrayList<String>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        items.add(when (reader.peek()) {
                            JsonToken.STRING -> reader.nextString()
                            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                            else -> TypeAdapters.STRING.read(reader) as String
                        })
                    }
                    reader.endArray()
                    acSapDomainList = items
                }
                "gps_detector_enable" -> {
                    gpsDetectorEnable = when (reader.peek()) {
                        JsonToken.BOOLEAN -> reader.nextBoolean()
                        JsonToken.NULL -> throw IllegalStateException("Expected a BOOLEAN but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.BOOLEAN.read(reader) as Boolean
                    }
                }
                "gps_detector_cities" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        gpsDetectorCities = null
                    } else {
                        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                            throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                        }
                        val items = ArrayList<Int>()
                        reader.beginArray()
                        while (reader.hasNext()) {
                            items.add(when (reader.peek()) {
                                JsonToken.NUMBER -> reader.nextInt()
                                JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                                else -> TypeAdapters.INTEGER.read(reader) as Int
                            })
                        }
                        reader.endArray()
                        gpsDetectorCities = items
                    }
                }
                "luban_apms_toggle" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        lubanApmsToggle = null
                    } else {
                        lubanApmsToggle = apmTogglesAdapter.read(reader)
                    }
                }
                "luban_apms_ccms" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        lubanApmsCcms = null
                    } else {
                        lubanApmsCcms = ccmsDataClassAdapter.read(reader)
                    }
                }
                "slc" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    slcConfig = appSlcConfigAdapter.read(reader)
                }
                "profile" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        profileConfig = null
                    } else {
                        profileConfig = profileConfigAdapter.read(reader)
                    }
                }
                "show_monthly_income" -> {
                    showIncomeSummaryExport = when (reader.peek()) {
                        JsonToken.BOOLEAN -> reader.nextBoolean()
                        JsonToken.NULL -> throw IllegalStateException("Expected a BOOLEAN but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.BOOLEAN.read(reader) as Boolean
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // Built only after endObject, so malformed input never yields a partial object.
        return AppGlobalConfig(
            openingCities = openingCities,
            domainBlackList = domainBlackList,
            hostWhitelist = hostWhitelist,
            loginPageUrlPrefix = loginPageUrlPrefix,
            loginConfig = loginConfig,
            updateConfig = updateConfig,
            assignOrderConfig = assignOrderConfig,
            locationMonitorConfig = locationMonitorConfig,
            dorveRexList = dorveRexList,
            chatToggle = chatToggle,
            workRnBundleUpdate = workRnBundleUpdate,
            apmSampling = apmSampling,
            valtaLioSampling = valtaLioSampling,
            deviceOptimize = deviceOptimize,
            securityInitEnable = securityInitEnable,
            rnGrayStrategy = rnGrayStrategy,
            dyeingLogConfig = dyeingLogConfig,
            pushChannelReconnectConfig = pushChannelReconnectConfig,
            feedbackConfig = feedbackConfig,
            reportLogMaxDays = reportLogMaxDays,
            chatTextMaxLength = chatTextMaxLength,
            pushPingInternal = pushPingInternal,
            coreServerConfig = coreServerConfig,
            biConfig = biConfig,
            deepLinkBlackList = deepLinkBlackList,
            chatQuickReplyList = chatQuickReplyList,
            cacheTimeout = cacheTimeout,
            chatEntranceUrl = chatEntranceUrl,
            splashInfoList = splashInfoList,
            geoConfig = geoConfig,
            informationConfig = informationConfig,
            termsConfig = termsConfig,
            threadPoolMonitorConfig = threadPoolMonitorConfig,
            uploadReceiptOvertime = uploadReceiptOvertime,
            helpCenterUrl = helpCenterUrl,
            enableDnsSampling = enableDnsSampling,
            uploadHttpFirst = uploadHttpFirst,
            uploadHttpTimeout = uploadHttpTimeout,
            benefitConfig = benefitConfig,
            universalLinkWhiteList = universalLinkWhiteList,
            maxUploadFaceRecognitionSize = maxUploadFaceRecognitionSize,
            mediaUploadChannel = mediaUploadChannel,
            sppSecurityHosts = sppSecurityHosts,
            consent = consent,
            pageMonitorConfig = pageMonitorConfig,
            memoMonitorConfig = memoMonitorConfig,
            netMonitorConfig = netMonitorConfig,
            httpDNSGrayscale = httpDNSGrayscale,
            cronetConfig = cronetConfig,
            acSapDomainList = acSapDomainList,
            gpsDetectorEnable = gpsDetectorEnable,
            gpsDetectorCities = gpsDetectorCities,
            lubanApmsToggle = lubanApmsToggle,
            lubanApmsCcms = lubanApmsCcms,
            slcConfig = slcConfig,
            profileConfig = profileConfig,
            showIncomeSummaryExport = showIncomeSummaryExport,
        )
    }
}
