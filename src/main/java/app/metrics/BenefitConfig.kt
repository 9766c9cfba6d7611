package app.metrics

import com.dalveren.monitor.network.model.PerformanceData
import com.google.gson.annotations.SerializedName

/** One performance record as the tracker sends it: the device and app it comes from, and the record. */
class BenefitConfig {
    @SerializedName("version")
    var version: String = ""

    @SerializedName("finger_print")
    var fingerPrint: String = ""

    @SerializedName("locale")
    var locale: String? = null

    @SerializedName("platform")
    var platform: String? = null

    @SerializedName("network_status")
    var networkStatus: String = ""

    @SerializedName("os")
    var os: String = ""

    @SerializedName("os_version")
    var osVersion: String = ""

    @SerializedName("brand")
    var brand: String = ""

    @SerializedName("model")
    var model: String = ""

    @SerializedName("app_version")
    var appVersion: String? = null

    @SerializedName("app_id")
    var appId: Int = 0

    @SerializedName("type")
    var type: Int = 0

    @SerializedName("data")
    var data: PerformanceData? = null

    @SerializedName("user_id")
    var userId: Long = 0

    @SerializedName("rn_version")
    var rnVersion: String? = null
}
