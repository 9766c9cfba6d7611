/*
 * Keeps an observable network status code current by combining the device's active network state
 * with the CoreServer connection state. Construction computes the first value, then registers a
 * connectivity broadcast receiver on the application context and a CoreServer listener. Both the
 * receiver and the listener call refreshAndNotifyStatus, which recalculates the code and sets it
 * on networkStatus so observers are notified.
 */
package com.dalveren.android.network.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.databinding.ObservableInt
import appstate.AppContextHolder
import com.dalveren.android.network.service.INetworkStatusService
import com.dalveren.android.spear.SpearImpl
import com.dalveren.app.network.CoreServer
import app.logging2.LogManager

@SpearImpl
class NetworkStatusImpl : INetworkStatusService {
    companion object {
        private const val TAG = "NetworkStatusImpl"
    }

    /**
     * Holds 0 until the refresh in init replaces it with the computed code.
     */
    override val networkStatus = ObservableInt()

    private val mConnectChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only connectivity-change broadcasts trigger a refresh, and any other action is
            // ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                refreshAndNotifyStatus()
            }
        }
    }

    private val mCoreServerStatusListener: CoreServer.Listener = object : CoreServer.Listener {

        override fun onConnected() = refreshAndNotifyStatus()

        override fun onDisconnected() = refreshAndNotifyStatus()

    }

    /**
     * The status is computed before the receiver and listener are registered, so networkStatus
     * already holds a real value when the first callback arrives.
     */
    init {
        refreshAndNotifyStatus()
        LogManager.logDebug(TAG) { "NetworkStatus status: ${networkStatus.get()}" }
        AppContextHolder.context.applicationContext.registerReceiver(
            mConnectChangeReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        CoreServer.instance.addListener(mCoreServerStatusListener)
    }

    // 2 = no network, 1 = network up but core server disconnected, 0 = fine
    private fun calNetworkStatus(isCoreServerConnected: Boolean): Int {
        // The device network check comes first, so with no active network the result is 2 even if
        // CoreServer reports connected. With a network up and CoreServer disconnected the result
        // is 1.
        return when {
            !isNetworkConnected() -> {
                LogManager.logDebug(TAG) { "calNetworkStatus: NetworkStatus=NETWORK_STATUS_NONE" }
                2
            }
            !isCoreServerConnected -> {
                LogManager.logDebug(TAG) { "calNetworkStatus: NetworkStatus=NETWORK_STATUS_WEAK" }
                1
            }
            else -> {
                LogManager.logDebug(TAG) { "calNetworkStatus: NetworkStatus=NETWORK_STATUS_FINE" }
                0
            }
        }
    }

    private fun isNetworkConnected(): Boolean {
        val connectivityManager = AppContextHolder.context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A null active network counts as disconnected.
        return activeNetworkInfo?.isConnected ?: false
    }

    private fun refreshAndNotifyStatus() {
        LogManager.logDebug(TAG) { "refreshAndNotifyStatus" }
        networkStatus.set(calNetworkStatus(CoreServer.instance.isConnected()))
    }
}
