/*
 * OkHttp Dns that delegates to the system resolver and turns any lookup failure into a logged
 * empty list.
 */
package com.dalveren.foody.driver.global.init.tasks.network

import app.logging2.LogManager
import java.net.InetAddress
import okhttp3.Dns

internal class SafelyDns : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        return try {
            Dns.SYSTEM.lookup(hostname)
        } catch (t: Throwable) {
            LogManager.logInfo(TAG) { "[lookup] $hostname error: ${t.message}" }
            // The caller gets no addresses instead of an exception.
            ArrayList<InetAddress>()
        }
    }

    companion object {
        private const val TAG = "SafelyDns"
    }
}
