/*
 * Reports connectivity before API 24 from the deprecated active NetworkInfo, and notifies an
 * optional callback whenever a connectivity broadcast arrives. Every read goes through
 * currentNetworkInfo, which turns exceptions into null. hasConnection, getNetworkType and the
 * receiver all build on it. Mobile and ethernet types are then refined into a cellular generation
 * from the subtype.
 */
package app.network.status

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import appstate.AppContextHolder
import com.dalveren.luban.common.constant.NetStatusType
import contextutils.registerReceiverSafely

class LegacyNetworkStateProvider(
    private val connectivityManager: ConnectivityManager,
    callback: NetworkStateCallback?
) : NetworkStateProvider {
    private val receiver = ConnectivityReceiver(callback)

    override fun startMonitoring() {
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        val appContext = AppContextHolder.getAppContext()
        // Without an app context nothing is registered, so no change events are delivered.
        if (appContext != null) {
            appContext.registerReceiverSafely(
                receiver,
                filter
            )
        }
    }

    override fun hasConnection(): Boolean =
        currentNetworkInfo()?.isConnectedOrConnecting ?: false

    override fun getNetworkType(): NetStatusType {
        // This throws if no app context is set. There is no catch here, so NetworkStateMonitor's
        // fallback applies.
        val context = AppContextHolder.getAppContext()!!
        if (!NetworkPermissionChecker.hasPermission(context)) {
            return NetStatusType.NETWORK_STATUS_FAIL
        }
        // Null info, including a failed read, means not reachable.
        val netType = currentNetworkInfo()?.type ?: return NetStatusType.NETWORK_STATUS_NOT_REACHABLE
        return when {
            netType == ConnectivityManager.TYPE_WIFI -> NetStatusType.NETWORK_STATUS_WIFI
            netType == ConnectivityManager.TYPE_ETHERNET -> getLegacyNetworkType()
            netType == ConnectivityManager.TYPE_MOBILE -> getLegacyNetworkType()
            netType == ConnectivityManager.TYPE_VPN -> NetStatusType.NETWORK_STATUS_VPN
            else -> NetStatusType.NETWORK_STATUS_UNKNOWN
        }
    }

    private fun getLegacyNetworkType(): NetStatusType {
        val info = currentNetworkInfo()
        // This queries NetworkInfo again, so the state can change between this read and the
        // caller's. Null gives FAIL, and present but disconnected gives UNKNOWN.
        if (info == null || !info.isConnectedOrConnecting) {
            return if (info == null) NetStatusType.NETWORK_STATUS_FAIL else NetStatusType.NETWORK_STATUS_UNKNOWN
        }
        // Ethernet passes the earlier check but stops here as UNKNOWN, because only mobile reaches
        // the subtype table.
        if (info.type != ConnectivityManager.TYPE_MOBILE) {
            return NetStatusType.NETWORK_STATUS_UNKNOWN
        }
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_EVDO_B -> NetStatusType.NETWORK_STATUS_3G
            TelephonyManager.NETWORK_TYPE_NR -> NetStatusType.NETWORK_STATUS_5G
            TelephonyManager.NETWORK_TYPE_LTE -> NetStatusType.NETWORK_STATUS_4G
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN -> NetStatusType.NETWORK_STATUS_2G
            else -> NetStatusType.NETWORK_STATUS_UNKNOWN
        }
    }

    /**
     * Wraps the deprecated call so that any exception becomes null.
     */
    private fun currentNetworkInfo(): NetworkInfo? =
        runCatching {
            @Suppress("DEPRECATION")
            connectivityManager.activeNetworkInfo
        }.getOrNull()

    private inner class ConnectivityReceiver(private val listener: NetworkStateCallback?) : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            // Ignores the intent and re-reads the current state for both values.
            listener?.onNetworkStateChanged(hasConnection(), getNetworkType())
        }
    }
}
