/*
 * Holds the client and device fields that Gson writes under the snake_case names given by
 * @SerializedName. Every field has a default, so the no-argument constructor works.
 */
package tracker3

import com.dalveren.shopeetracker.bimodel.TrackingCookie
import com.google.gson.annotations.SerializedName

/**
 * platform starts as "android", wifi as false, and appId and installChannel as 0 until they are
 * set. userAgent is private with no accessor here, so it is filled only through the constructor or
 * Gson.
 */
class TrackingInfo(

        @SerializedName("cookies")
        var cookies: TrackingCookie? = null,

        @SerializedName("locale")
        var locale: String? = null,

        @SerializedName("platform")
        var platform: String = "android",

        @SerializedName("os")
        var os: String? = null,

        @SerializedName("wifi")
        var wifi: Boolean = false,

        @SerializedName("os_version")
        var osVersion: String? = null,

        @SerializedName("brand")
        var brand: String? = null,

        @SerializedName("model")
        var model: String? = null,

        @SerializedName("app_version")
        var appVersion: String? = null,

        @SerializedName("client_ip")
        var clientIp: String? = null,

        @SerializedName("finger_print")
        var fingerPrint: String? = null,

        @SerializedName("advertising_id")
        var advertisingId: String? = null,

        @SerializedName("app_id")
        var appId: Int = 0,

        @SerializedName("sdk_version")
        var sdkVersion: String? = null,

        @SerializedName("user_agent")
        private var userAgent: String? = null,

        @SerializedName("install_channel")
        var installChannel: Int = 0
)
