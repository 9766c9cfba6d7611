package app.tracking5

import l9.c_2

/**
 * Each field is written under the name given in its c_2 annotation. Reading a lateinit field
 * before it is assigned throws UninitializedPropertyAccessException.
 */
internal class TrackingEvent(builder: EventBuilder) {

    @c_2("brand")
    private lateinit var brand: String

    @c_2("platform")
    private lateinit var platform: String

    @c_2("platform_implementation")
    private lateinit var platformImplementation: String

    @c_2("user_agent")
    private var userAgent: String? = null

    @c_2("token")
    private var token: String? = null

    @c_2("signature")
    private var signature: String? = null

    @c_2("domain")
    private var domain: String? = null

    @c_2("pub_id")
    private var pubId: String? = null

    @c_2("pub_context_id")
    private var pubContextId: String? = null

    @c_2("exp_version")
    private var expVersion: Long? = null

    @c_2("exp_group_id")
    private var expGroupIds: List<Long>? = null

    /**
     * The only field visible outside the class, so callers can read and set it directly.
     */
    @c_2("operation")
    lateinit var operation: String

    @c_2("page_type")
    private var pageType: String? = null

    @c_2("page_section")
    private var pageSection: String? = null

    @c_2("target_type")
    private var targetType: String? = null

    @c_2("data")
    private var data: Map<String, @JvmSuppressWildcards Any>? = null

    @c_2("tracker_id")
    private var trackerId: Long? = null

    @c_2("position_id")
    private var positionId: String? = null

    @c_2("target_property")
    private var targetProperty: Map<String, @JvmSuppressWildcards Any?>? = null

    @c_2("target_type_ext")
    private var targetTypeExt: String? = null

    @c_2("target_property_ext")
    private var targetPropertyExt: Map<String, @JvmSuppressWildcards Any?>? = null

    @c_2("ab_test")
    private var abTest: String? = null

    @c_2("user_id")
    private var userId: Long? = null

    @c_2("rn_version")
    private var rnVersion: String? = null

    @c_2("device_id")
    private var deviceId: String? = null

    /**
     * appId and installChannel default to 0 rather than null, so an unset value reads as 0, not
     * absent.
     */
    @c_2("app_id")
    private var appId = 0

    @c_2("app_version")
    private var appVersion: String? = null

    @c_2("country")
    private var country: String? = null

    @c_2("advertising_id")
    private var advertisingId: String? = null

    @c_2("install_channel")
    private var installChannel = 0

    /**
     * Left at 0 unless assigned.
     */
    @c_2("event_timestamp")
    private var eventTimestamp: Long = 0

    @c_2("sdk_version")
    private lateinit var sdkVersion: String

    @c_2("de_device_id")
    private lateinit var deDeviceId: String

    @c_2("os_version")
    private lateinit var osVersion: String

    @c_2("model")
    private lateinit var model: String

    @c_2("wifi")
    private var wifiEnabled = false

    /**
     * os and type are fixed, identical on every event, and cannot be changed.
     */
    @c_2("os")
    private val os = "android"

    @c_2("type")
    private val type = "v4"
}
