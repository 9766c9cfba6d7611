/*
 * Describes one tracking event as a flat set of private fields. Required strings are lateinit,
 * optional values are nullable, and a few primitives carry defaults. Only operation can be set
 * from outside, while os and type are fixed for every instance.
 */
package app.tracking5

import app.tracking.event.EventBuilder
import com.google.gson.annotations.SerializedName

/**
 * Each field is written under the name given in its SerializedName annotation. Reading a lateinit field
 * before it is assigned throws UninitializedPropertyAccessException.
 */
internal class TrackingEvent(builder: EventBuilder) {

    /**
     * Gson reads the backing field directly, so an unassigned lateinit string is seen as null and
     * its key is omitted rather than throwing.
     */
    @SerializedName("brand")
    private lateinit var brand: String

    @SerializedName("platform")
    private lateinit var platform: String

    @SerializedName("platform_implementation")
    private lateinit var platformImplementation: String

    /**
     * Nullable fields that are still null are left out of Gson output unless the Gson instance is
     * configured to serialize nulls.
     */
    @SerializedName("user_agent")
    private var userAgent: String? = null

    @SerializedName("token")
    private var token: String? = null

    @SerializedName("signature")
    private var signature: String? = null

    @SerializedName("domain")
    private var domain: String? = null

    @SerializedName("pub_id")
    private var pubId: String? = null

    @SerializedName("pub_context_id")
    private var pubContextId: String? = null

    @SerializedName("exp_version")
    private var expVersion: Long? = null

    /**
     * The key is singular even though the field holds a list of ids.
     */
    @SerializedName("exp_group_id")
    private var expGroupIds: List<Long>? = null

    /**
     * The only public field, so code outside the class can set and read it.
     */
    @SerializedName("operation")
    lateinit var operation: String

    @SerializedName("page_type")
    private var pageType: String? = null

    @SerializedName("page_section")
    private var pageSection: String? = null

    @SerializedName("target_type")
    private var targetType: String? = null

    /**
     * JvmSuppressWildcards keeps a wildcard out of the value type's JVM generic signature.
     */
    @SerializedName("data")
    private var data: Map<String, @JvmSuppressWildcards Any>? = null

    @SerializedName("tracker_id")
    private var trackerId: Long? = null

    @SerializedName("position_id")
    private var positionId: String? = null

    @SerializedName("target_property")
    private var targetProperty: Map<String, @JvmSuppressWildcards Any?>? = null

    @SerializedName("target_type_ext")
    private var targetTypeExt: String? = null

    @SerializedName("target_property_ext")
    private var targetPropertyExt: Map<String, @JvmSuppressWildcards Any?>? = null

    @SerializedName("ab_test")
    private var abTest: String? = null

    @SerializedName("user_id")
    private var userId: Long? = null

    @SerializedName("rn_version")
    private var rnVersion: String? = null

    @SerializedName("device_id")
    private var deviceId: String? = null

    @SerializedName("app_id")
    private var appId = 0

    @SerializedName("app_version")
    private var appVersion: String? = null

    @SerializedName("country")
    private var country: String? = null

    @SerializedName("advertising_id")
    private var advertisingId: String? = null

    /**
     * Like app_id and event_timestamp, this is a non-null number starting at 0, so it is written
     * as 0 when never assigned.
     */
    @SerializedName("install_channel")
    private var installChannel = 0

    @SerializedName("event_timestamp")
    private var eventTimestamp: Long = 0

    @SerializedName("sdk_version")
    private lateinit var sdkVersion: String

    @SerializedName("de_device_id")
    private lateinit var deDeviceId: String

    @SerializedName("os_version")
    private lateinit var osVersion: String

    @SerializedName("model")
    private lateinit var model: String

    @SerializedName("wifi")
    private var wifiEnabled = false

    /**
     * These are vals with initializers, so every instance reports android and v4.
     */
    @SerializedName("os")
    private val os = "android"

    @SerializedName("type")
    private val type = "v4"
}
