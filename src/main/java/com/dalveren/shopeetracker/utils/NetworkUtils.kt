package com.dalveren.shopeetracker.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import com.dalveren.shopeetracker.ShopeeTracker

/** The device's network as the tracker reports it with each event. */
object NetworkUtils {

    /** Whether the tracker's context is on Wi-Fi now. */
    @JvmStatic
    val isWiFiNetwork: Boolean
        get() = ShopeeTracker.isInitialized() && getNetWorkStatus(ShopeeTracker.getInstance().context) == "wifi"

    /** "wifi", "cellular", "other" or "none". */
    @JvmStatic
    fun getNetWorkStatus(context: Context?): String {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "none"
        val caps = cm.getNetworkCapabilities(cm.activeNetwork ?: return "none") ?: return "none"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            else -> "other"
        }
    }

    /** The SIM operator's code (MCC and MNC), or null without a telephony service. */
    @JvmStatic
    fun getNetworkOperator(context: Context?): String? =
        (context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperator
}
