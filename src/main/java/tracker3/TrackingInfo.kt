package tracker3

import com.dalveren.shopeetracker.bimodel.TrackingCookie
import l9.c_2

/**
 * platform defaults to "android", but TrackingInfoFactory overwrites it from meta. userAgent is
 * private and never assigned there, so it stays null.
 */
class TrackingInfo(

        @c_2("cookies")
        var cookies: TrackingCookie? = null,

        @c_2("locale")
        var locale: String? = null,

        @c_2("platform")
        var platform: String = "android",

        @c_2("os")
        var os: String? = null,

        @c_2("wifi")
        var wifi: Boolean = false,

        @c_2("os_version")
        var osVersion: String? = null,

        @c_2("brand")
        var brand: String? = null,

        @c_2("model")
        var model: String? = null,

        @c_2("app_version")
        var appVersion: String? = null,

        @c_2("client_ip")
        var clientIp: String? = null,

        @c_2("finger_print")
        var fingerPrint: String? = null,

        @c_2("advertising_id")
        var advertisingId: String? = null,

        @c_2("app_id")
        var appId: Int = 0,

        @c_2("sdk_version")
        var sdkVersion: String? = null,

        @c_2("user_agent")
        private var userAgent: String? = null,

        @c_2("install_channel")
        var installChannel: Int = 0
)
