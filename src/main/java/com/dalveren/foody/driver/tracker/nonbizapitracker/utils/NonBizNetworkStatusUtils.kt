package com.dalveren.foody.driver.tracker.nonbizapitracker.utils

import app.network.status.NetworkStateMonitor
import com.dalveren.luban.common.constant.NetStatusType

/**
 * The device's current network as the non-business request tracker reports it, with the status
 * values of the monitoring SDK's NetStatusType.
 */
object NonBizNetworkStatusUtils {

    enum class NetworkStatus(val value: Int) {
        UNKNOWN(NetStatusType.NETWORK_STATUS_UNKNOWN.statusValue),
        NOT_REACHABLE(NetStatusType.NETWORK_STATUS_NOT_REACHABLE.statusValue),
        WIFI(NetStatusType.NETWORK_STATUS_WIFI.statusValue),
        MOBILE_2G(NetStatusType.NETWORK_STATUS_2G.statusValue),
        MOBILE_3G(NetStatusType.NETWORK_STATUS_3G.statusValue),
        MOBILE_4G(NetStatusType.NETWORK_STATUS_4G.statusValue),
        MOBILE_5G(NetStatusType.NETWORK_STATUS_5G.statusValue)
    }

    /** The current network's status value; a type the tracker doesn't list reads as UNKNOWN. */
    fun getNetworkStatus(): Int {
        val type = NetworkStateMonitor(null).getNetworkType()
        return (NetworkStatus.values().firstOrNull { it.value == type.statusValue } ?: NetworkStatus.UNKNOWN).value
    }

    fun getNetworkType(): Int = getNetworkStatus()

    /** The device's own IPv4 address on its first active non-loopback interface; empty when it has none. */
    fun getClientIp(): String = try {
        java.net.NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is java.net.Inet4Address }?.hostAddress ?: ""
    } catch (e: Exception) {
        ""
    }
}
