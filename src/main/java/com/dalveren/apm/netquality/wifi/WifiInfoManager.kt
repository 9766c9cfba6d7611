/*
 * Supplies the current Wi-Fi connection info and a summary of its RSSI, signal level and link
 * speed. On Android Q and later, init registers a network-change listener whose capability
 * callback caches the WifiInfo carried as transport info, and exit unregisters it. Reads prefer
 * that cached value and otherwise query WifiManager on each call.
 */
package com.dalveren.apm.netquality.wifi

import android.annotation.SuppressLint
import android.content.Context
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager

import com.dalveren.apm.base.ApmGlobal
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.utils.AndroidVersion
import com.dalveren.apm.netquality.status.NetChangeListener
import com.dalveren.apm.netquality.status.NetStatusObserver

object WifiInfoManager {
  private const val MIN_RSSI = -100
  private const val MAX_RSSI = -55

  /**
   * Only capability changes are acted on; the other callbacks ignore their events.
   */
  private val netStatusCallback = object : NetChangeListener {
    override fun onChange(network: Network?, netStatus: NetworkInfo?, sdkInt: Boolean) {
    }

    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
    }

    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
    }

    override fun onCapabilitiesChanged(
      network: Network,
      networkCapabilities: NetworkCapabilities
    ) {
      setWifiInfoOnAndroidQ(networkCapabilities)
    }
  }

  /**
   * Volatile so a value written by the callback is visible to readers on other threads.
   */
  @SuppressLint("StaticFieldLeak")
  @Volatile
  private var wifiInfo: android.net.wifi.WifiInfo? = null

  fun init() {
    if (AndroidVersion.isQ()) {
      NetStatusObserver.register(netStatusCallback)
    }
  }

  fun exit() {
    if (AndroidVersion.isQ()) {
      NetStatusObserver.unRegister(netStatusCallback)
    }
  }

  fun getWifiInfo(): android.net.wifi.WifiInfo? {
    // Falls back to WifiManager when nothing has been cached, such as below Q or before the first
    // capability callback.
    return wifiInfo ?: getWifiInfoViaWifiManager()
  }

  @Suppress("DEPRECATION")
  private fun getWifiInfoViaWifiManager(): android.net.wifi.WifiInfo? =
    try {
      val wifiManager =
        ApmGlobal.appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
      // Yields null if the service is not a WifiManager; any exception is logged and also yields
      // null.
      wifiManager?.connectionInfo
    } catch (e: Exception) {
      ApmLog.w("getWifiInfo error.")
      null
    }

  private fun setWifiInfoOnAndroidQ(capabilities: NetworkCapabilities) {
    if (AndroidVersion.isQ()) {
      val transportInfo = capabilities.transportInfo
      // Transport info of any other type, or null, leaves the previously cached value in place.
      if (transportInfo is android.net.wifi.WifiInfo) {
        wifiInfo = transportInfo
      }
    }
  }

  /**
   * Calculates the level of the signal. This should be used any time a signal
   * is being shown.
   *
   * @param rssi    The power of the signal measured in RSSI.
   * @param numLevels The number of levels to consider in the calculated
   * level.
   * @return A level of the signal which can be used to draw icon.
   */
  private fun calculateSignalLevel(rssi: Int, numLevels: Int = 5): Int {
    return when {
      // With the default five levels, -100 or lower gives 0 and -55 or higher gives 4.
      rssi <= MIN_RSSI -> {
        0
      }
      rssi >= MAX_RSSI -> {
        numLevels - 1
      }
      else -> {
        // Example: rssi -70 gives 30 * 4 / 45 = 2.67, truncated to level 2.
        val inputRange = MAX_RSSI - MIN_RSSI
        val outputRange = numLevels - 1
        ((rssi - MIN_RSSI).toFloat() * outputRange / inputRange).toInt()
      }
    }
  }

  fun getCustomizedWifiInfo(): WifiInfo? {
    // Returns null when neither source provides connection info.
    return (wifiInfo ?: getWifiInfoViaWifiManager())?.let {
      val rssi = it.rssi
      val level = calculateSignalLevel(rssi)
      return WifiInfo(
        rssi = rssi,
        level = level,
        speedMbps = it.linkSpeed
      )
    }
  }

  data class WifiInfo(
    val rssi: Int,
    val level: Int,
    val speedMbps: Int
  )
}
