/*
 * Builds the serialized v4 tracking event from an EventBuilder, combining builder fields with
 * device, network and session values, tracking metadata, page-tracking state, experiment config
 * and user-path data. JSON names come from Gson SerializedName annotations. Construction has side
 * effects: a view event records its page type, and every payload adds a node to the user path. It
 * throws IllegalStateException when trackingMeta is null, so the tracker must be initialized
 * first.
 */
package app.tracking.event

import app.tracking4.PageTrackingState
import com.google.gson.annotations.SerializedName
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.deviceInfo.DeviceInfoManager
import com.dalveren.shopeetracker.manager.SessionManager
import com.dalveren.shopeetracker.utils.NetworkUtils
import com.dalveren.userpath.UserPathManager
import com.dalveren.userpath.UserPathNode
import tracker3.CommonDataMerger

class EventPayload(builder: EventBuilder) {

    @SerializedName("os")
    private val os: String = "android"

    @SerializedName("type")
    private val type: String = "v4" // 4.0protocol版本写死

    @SerializedName("operation")
    val operation: String = builder.getOperation()

    @SerializedName("page_type")
    val pageType: String? = builder.getPageType()

    @SerializedName("page_section")
    val pageSection: String? = builder.getPageSection()

    @SerializedName("target_type")
    val targetType: String? = builder.getTargetType()

    @SerializedName("position_id")
    val positionId: String? = builder.getPositionId()

    @SerializedName("tracker_id")
    val trackerId: Long? = builder.getTrackerId()

    @SerializedName("target_property")
    val targetProperty: Map<String, Any?>? = builder.getTargetProperty()

    @SerializedName("target_type_ext")
    val targetTypeExt: String? = builder.getTargetTypeExt()

    @SerializedName("target_property_ext")
    val targetPropertyExt: Map<String, Any?>? = builder.getTargetPropertyExt()

    /**
     * The fallback time is taken when the payload is constructed, not when the builder was filled.
     */
    @SerializedName("event_timestamp")
    private val eventTimestamp: Long = builder.getTimestamp() ?: System.currentTimeMillis()

    @SerializedName("auto_view_id")
    private val autoViewId: String? = builder.getAutoViewId()

    @SerializedName("domain")
    private val domain: String? = builder.getDomain()

    @SerializedName("user_agent")
    private val userAgent: String? = builder.getUserAgent()

    @SerializedName("usage_id")
    private val usageId: Int = builder.getUsageId()

    @SerializedName("pub_id")
    private val pubId: String? = builder.getPubId()

    @SerializedName("pub_context_id")
    private val pubContextId: String? = builder.getPubContextId()


    @SerializedName("os_version")
    private val osVersion: String = DeviceInfoManager.androidVersion

    @SerializedName("brand")
    private val brand: String = DeviceInfoManager.brand

    @SerializedName("model")
    private val model: String = DeviceInfoManager.model

    @SerializedName("wifi")
    private val wifi: Boolean = NetworkUtils.isWiFiNetwork

    @SerializedName("sdk_version")
    private val sdkVersion: String = "4.3.0"

    @SerializedName("de_device_id")
    private val deDeviceId: String = DeviceInfoManager.fingerPrint

    /**
     * Null or empty becomes "android". For example, "" gives "android", while "x" stays "x".
     */
    @SerializedName("platform_implementation")
    private val platformImplementation: String = (builder.getPlatformImplementation()?.takeIf { it.isNotEmpty() }) ?: "android"

    @SerializedName("session_id")
    private val sessionId: String = SessionManager.sessionId

    /**
     * Read from SessionManager at construction. The init block later uses it to decide whether
     * dfpSps is attached.
     */
    @SerializedName("sequence_id")
    private val sequenceId: Long = SessionManager.sequenceId

    @SerializedName("app_id")
    private val appId: Int

    @SerializedName("app_version")
    private val appVersion: String?

    @SerializedName("country")
    private val country: String?

    @SerializedName("signature")
    private val signature: String?

    @SerializedName("token")
    private val token: String?

    @SerializedName("advertising_id")
    private val advertisingId: String?

    @SerializedName("device_id")
    private val deviceId: String?

    @SerializedName("install_channel")
    private val installChannel: Int

    @SerializedName("platform")
    private val platform: String

    @SerializedName("civ_id")
    private val civId: String?

    @SerializedName("last_civ_id")
    private val lastCivId: String?

    @SerializedName("exp_version") // 平台AB实验版本号 abtest version
    private val expVersion: Long?

    @SerializedName("exp_group_id") // 平台AB实验groupId
    private val expGroupId: List<Long>?

    @SerializedName("user_id")
    private val userId: Long?

    @SerializedName("ab_test") // 客户端代码AB实验tag
    private val abTest: String?

    @SerializedName("rn_version")
    private val rnVersion: String?

    @SerializedName("dfp_sps") // 设备指纹
    private val dfpSps: String?

    @SerializedName("data")
    val data: Map<String, Any?>?

    @SerializedName("pre_s") // 画面或操作来源对象
    private val preSource: PreSource?

    @SerializedName("lv_id") // 操作所在浏览id
    private val lvId: String

    @SerializedName("v_id") // 操作所在session内浏览次数
    private val vId: String

    @SerializedName("is_back") // 操作是否为返回操作
    private val isBack: Boolean

    /**
     * Property initializers run in declaration order before this block, so operation, pageType,
     * trackerId and sequenceId are already set when it reads them. Moving those declarations below
     * init would make them read uninitialized values.
     */
    init {
        var map = builder.getData()
        val trackingMeta = ShopeeTracker.getInstance().trackingMeta
                ?: throw IllegalStateException("you must call initialize trackingMeta first")
        this.appId = trackingMeta.appId
        this.appVersion = trackingMeta.app_version
        this.country = trackingMeta.locale
        this.signature = trackingMeta.cookies?.SPC_T_ID
        this.token = trackingMeta.cookies?.SPC_T_IV
        this.advertisingId = trackingMeta.advertising_id
        this.deviceId = trackingMeta.finger_print
        this.installChannel = trackingMeta.install_channel
        this.platform = trackingMeta.platform
        // Builder values win unless null or empty. For example, "" falls back to the current
        // page-tracking state.
        this.civId = builder.getCivId().takeUnless { it.isNullOrEmpty() }
            ?: PageTrackingState.getCivId()
        this.lastCivId = builder.getLastCivId().takeUnless { it.isNullOrEmpty() }
            ?: PageTrackingState.getLastCivId()
        // Only view and auto_view events get operation data merged. A null result from
        // buildOperationData leaves the builder's data unchanged.
        if (operation == "view" || operation == "auto_view") {
            if (operation == "view") {
                PageTrackingState.recordViewPageType(pageType ?: "") // 记录当前作为浏览记录的pagetype
            }
            val operationData = CommonDataMerger.buildOperationData(operation, map)
            operationData?.let {
                map = it
            }
        }
        // AB实验参数拼接
        val configInstance = ShopeeTracker.getInstance().configInstance
        // For example, with no tracker id, operation "click", appId 1, pageType "home", a null
        // pageSection and targetType "btn" give "click.1.home..btn". Nulls become empty segments.
        val eventName = if (trackerId != null) {
            trackerId.toString()
        } else {
            listOf(operation, appId.toString(), pageType ?: "", pageSection ?: "", targetType ?: "").joinToString(".")
        }
        val expData = if (eventName.isNotEmpty() && configInstance != null) {
            configInstance.getExpData(eventName)
        } else {
            null
        }
        // Config group ids are kept only when the list is non-empty and has at most 1000 entries.
        // Otherwise groupId starts as null.
        var groupId: List<Long>? = expData?.groupId?.takeIf {
            it.isNotEmpty() && it.size <= 1000
        }

        val bgroupId = builder.getBeGroupId()
        expVersion = expData?.version
        // Builder ids are appended after the config ids only when the combined size is at most
        // 1000. For example, 998 config ids plus 3 builder ids gives 1001, so the builder ids are
        // dropped and the 998 remain. If the config ids were rejected, the builder ids alone are
        // used when there are at most 1000 of them.
        if (!bgroupId.isNullOrEmpty() && bgroupId.size + (groupId?.size ?: 0) <= 1000) {
            if (groupId == null) {
                groupId = emptyList()
            }
            groupId = groupId + bgroupId
        }
        expGroupId = groupId
        userId = configInstance?.userId
        abTest = configInstance?.abtestSignature
        rnVersion = configInstance?.getRNVersion()

        // The fingerprint is attached for every sequence id up to 10 and for multiples of 5 up to
        // 50. For example, 7, 15 and 50 get it, while 11 and 51 do not.
        dfpSps = (if (sequenceId <= 10 || (sequenceId <= 50 && sequenceId % 5 == 0L)) {
            configInstance?.fingerPrint
        } else null)
        data = map

        // The node receives this payload after data is assigned but before preSource, lvId, vId
        // and isBack are set, so those four are still unassigned when the node sees it. addNode's
        // result then supplies them.
        val node = UserPathNode(this)
        val nodePageInfo = UserPathManager.addNode(operation, node)
        // 画面或操作来源对象
        preSource = nodePageInfo.preS
        // 操作所在浏览id
        lvId = nodePageInfo.lvId
        // 操作所在session内浏览次数
        vId = nodePageInfo.vId
        // 当前操作是否为系统返回操作
        isBack = nodePageInfo.isBack
    }

}
