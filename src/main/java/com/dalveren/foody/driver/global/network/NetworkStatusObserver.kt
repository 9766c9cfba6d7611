package com.dalveren.foody.driver.global.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.network5.ConnectivityChecker
import network.NetworkMonitor

/**
 * Connectivity receiver behind network.NetworkMonitor: tells its listeners whether the device is
 * connected each time the connectivity broadcast arrives. Registers once, on the application context.
 */
class NetworkStatusObserver : BroadcastReceiver() {
    private var registered = false

    @Synchronized
    fun register(context: Context) {
        if (registered) return
        registered = true
        context.applicationContext.registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onReceive(context: Context, intent: Intent) {
        val connected = ConnectivityChecker.isNetworkConnected(context)
        NetworkMonitor.getListeners().forEach { it.onConnectivityChanged(connected) }
    }
}
