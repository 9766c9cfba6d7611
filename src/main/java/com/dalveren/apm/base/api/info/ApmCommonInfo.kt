/*
 * Describes the device, app and session in one Gson-serialized object whose JSON keys come from
 * the SerializedName annotations. Every field starts empty, zero or false, so an unset value looks
 * the same as a real one. For example, a latitude and longitude of 0.0 also appear when no
 * location was set.
 */
package com.dalveren.apm.base.api.info

import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * sessionId is a val filled from a fresh random UUID at construction. Each instance therefore
 * carries its own ID, and it cannot be reassigned later.
 */
class ApmCommonInfo {
    // 终端标识符：包名
    @SerializedName("applicationId")
    var applicationId: String = ""

    //    app运行期间会话ID 使用uuid
    @SerializedName("sessionId")
    val sessionId: String = UUID.randomUUID().toString()

    // App的版本号
    @SerializedName("appVersion")
    var appVersion: String = ""

    @SerializedName("apmSdkVersion")
    var apmSdkVersion: String = ""

    // 操作系统版本
    @SerializedName("osVersion")
    var osVersion: String = ""

    // 设备的生产商品牌型号
    @SerializedName("deviceType")
    var deviceType: String = ""

    // 运营商名称
    @SerializedName("carrierProviderName")
    var carrierProviderName: String = ""

    // 运营商代码
    @SerializedName("carrierProviderCode")
    var carrierProviderCode: String = ""

    // 当前设备所在的时区
    @SerializedName("timeZone")
    var timeZone: String = ""

    // 当前设备配置所在的地理位置
    @SerializedName("region")
    var region: String = ""

    @SerializedName("operator")
    var operator: String = ""

    @SerializedName("osKernelVersion")
    var osKernelVersion: String = ""

    // 纬度
    @SerializedName("latitude")
    var latitude: Double = 0.0

    // 经度
    @SerializedName("longitude")
    var longitude: Double = 0.0

    // 屏幕宽度 width in pixels
    @SerializedName("screenWidthPx")
    var screenWidthPx: Int = 0

    // 屏幕高度 height in pixels
    @SerializedName("screenHeightPx")
    var screenHeightPx: Int = 0

    // 屏幕密度
    @SerializedName("screenDensity")
    var screenDensity: Double = 0.0

    //    是否是 VIP 用户
    @SerializedName("isVip")
    var isVip: Boolean = false

    //    是否第一次打开
    @SerializedName("isFirstLaunch")
    var isFirstLaunch: Boolean = false

    //    是否是新安装的App
    @SerializedName("isFreshInstallation")
    var isFreshInstallation: Boolean = false

    //    网络状态 0:未连接 1:MOBILE 2:WIFI
    @SerializedName("networkStatus")
    var networkStatus: Int = 0

    //    app 安装时间
    @SerializedName("appInstallDate")
    var appInstallDate: Long = 0L

    //    最后更新app的时间
    @SerializedName("lastAppUpdateDate")
    var lastAppUpdateDate: Long = 0L

    //    设备的总磁盘空间
    @SerializedName("totalStorageMB")
    var totalStorageMB: Long = 0L

    //    设备的总内存
    @SerializedName("totalMemoryKB")
    var totalMemoryKB: Long = 0L
    /**
     * Defaults to false, so the JSON reports a non-rooted device until the value is set.
     */
    @SerializedName("isRooted")
    var isRooted: Boolean = false

    /**
     * These are the values for networkStatus: 0 when no network is reachable, 1 for mobile data
     * and 2 for Wi-Fi. Any other integer has no named meaning here.
     */
    companion object {
        const val NETWORK_STATUS_NOT_REACHABLE = 0
        const val NETWORK_STATUS_DATA = 1
        const val NETWORK_STATUS_WIFI = 2
    }
}
