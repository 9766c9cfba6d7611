/*
 * Chooses a provider once, at construction: the no-op one when no ConnectivityManager is
 * available, the API 24 one on N and later, and the legacy one otherwise. Every call is forwarded
 * to that provider. Failures are swallowed: hasConnection then reports true, getNetworkType
 * reports NOT_REACHABLE, and startMonitoring does nothing.
 */
package app.network.status

import android.net.ConnectivityManager
import android.os.Build
import appstate.AppContextHolder
import com.dalveren.luban.common.constant.NetStatusType
import contextutils.getConnectivityManagerFrom

class NetworkStateMonitor(callback: NetworkStateCallback?) : NetworkStateProvider {
    private val connectivityManager: ConnectivityManager? =
        AppContextHolder.getAppContext()?.let { context ->
            context.getConnectivityManagerFrom()
        }

    private val provider: NetworkStateProvider =
        when {
            connectivityManager == null -> NoOpNetworkStateProvider
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> ConnectivityApi24Provider(connectivityManager, callback)
            else -> LegacyNetworkStateProvider(connectivityManager, callback)
        }

    override fun hasConnection(): Boolean =
        runCatching { provider.hasConnection() }.getOrDefault(true)

    override fun getNetworkType(): NetStatusType =
        runCatching { provider.getNetworkType() }.getOrDefault(NetStatusType.NETWORK_STATUS_NOT_REACHABLE)

    override fun startMonitoring() {
        runCatching { provider.startMonitoring() }
    }
}
