package com.dalveren.foody.push.core

/**
 * Told the channel state: IOnlinePushManager.STATE_DISCONNECT, STATE_CONNECTING or STATE_CONNECTED.
 */
interface IPushConnectionStateListener {
    fun onPushConnectionStateChanged(state: Int)
}
