package com.dalveren.foody.push.core

/**
 * Receives each push packet the online channel delivers, as its raw JSON text.
 */
interface IPushMessageListener {
    fun onPushMessageReceived(message: String)
}
