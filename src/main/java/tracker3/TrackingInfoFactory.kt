/*
 * Builds a new TrackingInfo on every call, copying identity and session fields from the tracker's
 * trackingMeta and then adding device and network details.
 */
package tracker3

import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.deviceInfo.DeviceInfoManager
import com.dalveren.shopeetracker.utils.NetworkUtils

object TrackingInfoFactory {

    fun createTrackingInfo(): TrackingInfo {
        val tracker = ShopeeTracker.getInstance()
        val meta = tracker.trackingMeta
        val trackingInfo = TrackingInfo()
        trackingInfo.cookies = meta.cookies
        trackingInfo.locale = meta.locale
        trackingInfo.appVersion = meta.app_version
        trackingInfo.clientIp = meta.client_ip
        trackingInfo.appId = meta.appId
        trackingInfo.advertisingId = meta.advertising_id
        trackingInfo.installChannel = meta.install_channel
        // Overwrites the "android" default with whatever platform the meta carries.
        trackingInfo.platform = meta.platform
        trackingInfo.fingerPrint = meta.finger_print

        // 补充来自 sdk 自身的字段
        trackingInfo.os = "android"
        trackingInfo.osVersion = DeviceInfoManager.androidVersion
        trackingInfo.brand = DeviceInfoManager.brand
        trackingInfo.model = DeviceInfoManager.model
        // sdkVersion is a fixed literal, and userAgent is never set here, so it stays null.
        trackingInfo.sdkVersion = "4.3.0"
        trackingInfo.wifi = NetworkUtils.isWiFiNetwork

        return trackingInfo
    }

}
