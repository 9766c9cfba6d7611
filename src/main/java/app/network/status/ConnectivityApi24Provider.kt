/*
 * Reports connectivity on API 24 and later from the active network's capabilities, and pushes
 * changes to an optional callback through a default-network callback. getNetworkType first checks
 * permission and then maps the transport type. Cellular and ethernet go on to a lookup of the
 * deprecated NetworkInfo subtype. Most failures are logged or mapped to a status instead of
 * thrown.
 */
package app.network.status

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import appstate.AppContextHolder
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.NetStatusType

@RequiresApi(Build.VERSION_CODES.N)
class ConnectivityApi24Provider(
    private val connectivityManager: ConnectivityManager,
    callback: NetworkStateCallback?
) : NetworkStateProvider {
    /**
     * Built once, so startMonitoring registers this same instance. A null callback still
     * registers, but its events reach no one.
     */
    private val networkCallback = NetworkCallbackListener(callback)

    override fun hasConnection(): Boolean =
        try {
            // Any throwable is logged and yields false.
            connectivityManager.activeNetwork != null
        } catch (t: Throwable) {
            LLog.d(TAG, "hasNetworkConnection fun failed : ${t.message}")
            false
        }

    @SuppressLint("MissingPermission")
    override fun getNetworkType(): NetStatusType =
        try {
            // This throws if no app context is set, and the catch below then returns
            // NOT_REACHABLE.
            val context = AppContextHolder.getAppContext()!!
            if (!NetworkPermissionChecker.hasPermission(context)) {
                NetStatusType.NETWORK_STATUS_FAIL
            } else {
                val network = connectivityManager.activeNetwork
                val nwCapabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
                when {
                    // No active network, or no capabilities for it, counts as not reachable.
                    nwCapabilities == null -> NetStatusType.NETWORK_STATUS_NOT_REACHABLE
                    // Order matters because the first matching transport wins. Wifi beats
                    // cellular, and VPN is reached only when wifi, ethernet and cellular are all
                    // absent.
                    nwCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetStatusType.NETWORK_STATUS_WIFI
                    // Ethernet also goes through the cellular subtype lookup, so its result comes
                    // from the active NetworkInfo subtype and falls to UNKNOWN for values not
                    // listed.
                    nwCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> getCellularNetworkType()
                    nwCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> getCellularNetworkType()
                    nwCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> NetStatusType.NETWORK_STATUS_VPN
                    else -> NetStatusType.NETWORK_STATUS_UNKNOWN
                }
            }
        } catch (t: Throwable) {
            LLog.d(TAG, "retrieveNetworkAccessState failed ${t.message}")
            NetStatusType.NETWORK_STATUS_NOT_REACHABLE
        }

    @SuppressLint("MissingPermission")
    private fun getCellularNetworkType(): NetStatusType =
        try {
            getTelephonyNetworkType()
        } catch (t: Exception) {
            NetStatusType.NETWORK_STATUS_NOT_REACHABLE
        }

    private fun getTelephonyNetworkType(): NetStatusType {
        val appContext = AppContextHolder.getAppContext()
        // Reads a fresh ConnectivityManager from the app context rather than the one passed in,
        // and a missing context gives FAIL.
        val cm = appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (cm == null) return NetStatusType.NETWORK_STATUS_FAIL

        val info = cm.activeNetworkInfo
        // A null NetworkInfo gives a null subtype, which lands in UNKNOWN.
        return when (info?.subtype) {
            TelephonyManager.NETWORK_TYPE_LTE -> NetStatusType.NETWORK_STATUS_4G
            TelephonyManager.NETWORK_TYPE_NR -> NetStatusType.NETWORK_STATUS_5G
            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_EVDO_B -> NetStatusType.NETWORK_STATUS_3G
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN,
            TelephonyManager.NETWORK_TYPE_GPRS -> NetStatusType.NETWORK_STATUS_2G
            else -> NetStatusType.NETWORK_STATUS_UNKNOWN
        }
    }

    override fun startMonitoring() {
        // Registration is not wrapped in a catch, so failures propagate to the caller, and
        // NetworkStateMonitor swallows them.
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    /**
     * Each event re-queries getNetworkType, so the type reflects the state at callback time. The
     * connected flag comes from the event kind: true for onAvailable, and false for onUnavailable
     * and onLost.
     */
    private inner class NetworkCallbackListener(private val listener: NetworkStateCallback?) : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            listener?.onNetworkStateChanged(true, getNetworkType())
        }

        override fun onUnavailable() {
            super.onUnavailable()
            listener?.onNetworkStateChanged(false, getNetworkType())
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            listener?.onNetworkStateChanged(false, getNetworkType())
        }
    }

    companion object {
        private const val TAG = "ConnectivityApi24"
    }
}
