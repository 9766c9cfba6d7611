package com.dalveren.foody.driver.global.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.network5.ConnectivityChecker
import network.NetworkMonitor

/**
 * The one connectivity receiver behind both network.NetworkMonitor and app.network5.NetworkMonitor:
 * tells the listeners of both whether the device is connected each time the connectivity broadcast
 * arrives. Registers once per process, on the application context, whichever monitor asks first.
 */
class NetworkStatusObserver : BroadcastReceiver() {

    fun register(context: Context) {
        synchronized(NetworkStatusObserver) {
            if (registered) return
            registered = true
        }
        context.applicationContext.registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onReceive(context: Context, intent: Intent) {
        val connected = ConnectivityChecker.isNetworkConnected(context)
        NetworkMonitor.getListeners().forEach { it.onConnectivityChanged(connected) }
        app.network5.NetworkMonitor.getListeners().forEach { it.onConnectionChanged(connected) }
    }

    private companion object {
        var registered = false
    }
}
