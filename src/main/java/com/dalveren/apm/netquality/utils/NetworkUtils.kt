/*
 * Reads network state through ConnectivityManager, TelephonyManager and the Wi-Fi info source, and
 * returns null, false or UNKNOWN instead of throwing. Calls that touch connectivity first pass a
 * cached ACCESS_NETWORK_STATE check. detect() builds on getActiveNetwork() to test whether the
 * active network is validated. Cellular subtypes map to NetType generations, and Wi-Fi addresses
 * become dotted text through IpUtil.
 */
package com.dalveren.apm.netquality.utils

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import com.dalveren.apm.base.ApmGlobal
import com.dalveren.apm.base.utils.AndroidVersion
import com.dalveren.apm.base.utils.PermissionUtil
import com.dalveren.apm.netquality.status.NetType
import com.dalveren.apm.netquality.wifi.WifiInfoManager

object NetworkUtils {

    private fun cm(context: Context = ApmGlobal.appContext): ConnectivityManager? =
            context.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as? ConnectivityManager

    /**
     * Only a granted result is cached: once it is true it is never rechecked, while false leads to
     * a fresh PermissionUtil check on each call.
     */
    private var hasPermission = false

    private fun checkPermission(): Boolean {
        if (!hasPermission) {
            hasPermission = PermissionUtil.check(Manifest.permission.ACCESS_NETWORK_STATE)
        }
        return hasPermission
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun getActiveNetwork(): Network? {
        if (!checkPermission()) return null
        val mgr = cm() ?: return null
        // On API 23+ the active network is asked for directly, and a thrown error or a null result
        // falls through to the scan below. Below API 23 the scan is the only path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            runCatching {
                mgr.activeNetwork
            }.getOrNull()?.run { return this }
        }
        // fall back to the first available network
        return mgr.allNetworks?.firstOrNull {
            // A network counts only if its NetworkInfo can be read without an exception and
            // reports isAvailable. If no network qualifies, the result is null.
            runCatching {
                mgr.getNetworkInfo(it)
            }.getOrNull()?.isAvailable == true
        }
    }

    @JvmStatic
    fun getOperatorName(context: Context = ApmGlobal.appContext): String? {
        val service = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return service?.simOperatorName
    }

    @JvmStatic
    fun getTelephonyNetType(subType: Int): NetType {
        // Maps a TelephonyManager subtype to a generation. For example, NETWORK_TYPE_HSDPA gives
        // M_3G and IWLAN counts as M_4G. Codes not listed give UNKNOWN.
        return when (subType) {
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA,
            TelephonyManager.NETWORK_TYPE_UMTS -> NetType.M_3G

            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN,
            TelephonyManager.NETWORK_TYPE_GSM -> NetType.M_2G

            TelephonyManager.NETWORK_TYPE_LTE,
            TelephonyManager.NETWORK_TYPE_IWLAN -> NetType.M_4G

            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSUPA -> {
                NetType.M_3G
            }

            TelephonyManager.NETWORK_TYPE_NR -> NetType.M_5G

            else -> NetType.UNKNOWN
        }
    }

    @JvmStatic
    fun getWifiIp(context: Context = ApmGlobal.appContext): String? {
        val ipInt = WifiInfoManager.getWifiInfo()?.ipAddress ?: 0
        // An address of 0 is treated as no Wi-Fi address, and so is missing Wi-Fi info.
        if (ipInt == 0) return null
        return IpUtil.intToIp(ipInt)
    }

    /**
     * API >= 23
     */
    @JvmStatic
    @RequiresApi(23)
    fun detect(): Boolean {
        val network = getActiveNetwork() ?: return false
        val netCap = cm()
                ?.getNetworkCapabilities(network)
                ?: return false
        // True only when an active network exists, its capabilities can be read, and the system
        // has marked it validated.
        return netCap.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * need permission:[Manifest.permission.ACCESS_NETWORK_STATE]
     * NetworkInfo是否有网络，要么是连上wifi，要么是连上cellular。或者代理了
     */
    @JvmStatic
    fun getNetworkInfo(context: Context = ApmGlobal.appContext): NetworkInfo? {
        if (!checkPermission()) return null
        val mgr = cm(context) ?: return null
        // Exceptions from the platform call are reported as null, just like a missing permission
        // or service.
        return try {
            mgr.activeNetworkInfo
        } catch (e: Exception) {
            null
        }
    }

    /**
     * need permission:[Manifest.permission.ACCESS_NETWORK_STATE]
     * 是否有网络，要么是连上wifi，要么是连上cellular。或者代理了
     */
    @JvmStatic
    fun getNetworkInfo(context: Context = ApmGlobal.appContext, network: Network): NetworkInfo? {
        if (!checkPermission()) return null
        // When AndroidVersion.isL() is false, this returns null without querying, and errors from
        // the lookup also yield null.
        return if (AndroidVersion.isL()) {
            cm(context)?.runCatching {
                getNetworkInfo(network)
            }?.getOrNull()
        } else null
    }
}
