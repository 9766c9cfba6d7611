package com.dalveren.apm.netquality.status

/**
 * Hears which kind of network the device moved to.
 */
interface NetStatusListener {
    fun onWifi()

    fun onMobile()

    fun onDisconnect()
}
