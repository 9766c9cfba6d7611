/*
 * Immutable snapshot of one network measurement: throughput estimate, connection type, platform
 * network objects, blocked flag, signal readings and optional Wi-Fi details, which calculateScore
 * turns into a score.
 */
package com.dalveren.apm.netquality

import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import com.facebook.network.connectionclass.ConnectionQuality
import com.dalveren.apm.netquality.status.NetType
import com.dalveren.apm.netquality.wifi.WifiInfoManager

/**
 * calculateScore leaves out a null wifiInfo, a null capabilities and a negative signal level.
 */
data class NetQualityInfo(
    val speedQuality: ConnectionQuality,
    val netSpeed: Double,
    val netType: NetType,
    @Deprecated("Callers should instead use the [capabilities] or [linkProperties]")
    val netInfo: NetworkInfo?,
    val capabilities: NetworkCapabilities?,
    val linkProperties: LinkProperties?,
    val blocked: Boolean,
    val signalLevel: Int,
    val signalStrength: Int,
    val wifiInfo: WifiInfoManager.WifiInfo?
)
