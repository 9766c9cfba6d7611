package com.dalveren.apm.netquality.status

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.dalveren.apm.base.log.ApmLog
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Listens to the system's connectivity callbacks once and fans them out to every registered
 * NetChangeListener.
 */
object NetStatusObserver {

    private const val TAG = "NetStatusObserver"

    private val listeners = CopyOnWriteArraySet<NetChangeListener>()

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    fun register(listener: NetChangeListener) {
        listeners.add(listener)
    }

    fun unRegister(listener: NetChangeListener) {
        listeners.remove(listener)
    }

    @Synchronized
    fun startObserve(context: Context) {
        if (networkCallback != null) return
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                listeners.forEach { it.onChange(network, cm.getNetworkInfo(network), true) }
            }

            override fun onLost(network: Network) {
                listeners.forEach { it.onChange(network, cm.getNetworkInfo(network), false) }
            }

            override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
                listeners.forEach { it.onBlockedStatusChanged(network, blocked) }
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                listeners.forEach { it.onCapabilitiesChanged(network, networkCapabilities) }
            }

            override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
                listeners.forEach { it.onLinkPropertiesChanged(network, linkProperties) }
            }
        }
        try {
            cm.registerNetworkCallback(NetworkRequest.Builder().build(), callback)
            networkCallback = callback
        } catch (e: RuntimeException) {
            // e.g. SecurityException without ACCESS_NETWORK_STATE
            ApmLog.e(TAG, e)
        }
    }

    @Synchronized
    fun stopObserve(context: Context) {
        val callback = networkCallback ?: return
        networkCallback = null
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        runCatching { cm.unregisterNetworkCallback(callback) }
    }
}
