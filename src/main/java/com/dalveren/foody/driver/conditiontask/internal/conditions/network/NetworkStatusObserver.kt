package com.dalveren.foody.driver.conditiontask.internal.conditions.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import app.network5.NetworkMonitor

/**
 * Follows the default network and tells NetworkMonitor's listeners when it comes and goes.
 * Registering more than once keeps the first registration.
 */
class NetworkStatusObserver {

    @Volatile
    private var registered = false

    fun register(context: Context) {
        if (registered) return
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        registered = true
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = notifyListeners(true)

            override fun onLost(network: Network) = notifyListeners(false)
        })
    }

    private fun notifyListeners(connected: Boolean) {
        NetworkMonitor.getListeners().forEach { it.onConnectionChanged(connected) }
    }
}
