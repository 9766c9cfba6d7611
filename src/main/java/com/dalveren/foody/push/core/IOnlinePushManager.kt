/*
 * Declares the service surface of a push connection manager. Its state is meant to hold one of the
 * three STATE constants. Listeners for messages, connection state and connect errors, plus the url
 * and OkHttpClient, are settable properties. Callers can connect, reconnect and disconnect, and
 * send either raw text or a channel id with a JSON body. They can also mark PushItem lists as
 * read, sync by sequence id and channel, and supply a custom reconnect interval schedule.
 */
package com.dalveren.foody.push.core

import com.dalveren.android.spear.SpearService
import com.dalveren.foody.push.core.message.PushItem
import com.google.gson.JsonObject
import okhttp3.OkHttpClient

@SpearService
interface IOnlinePushManager {

    companion object {
        const val STATE_DISCONNECT = 1
        const val STATE_CONNECTING = 2
        const val STATE_CONNECTED = 3
    }

    val state: Int

    var pushMessageListener: IPushMessageListener?

    var pushConnectionStateListener: IPushConnectionStateListener?
    var pushConnectErrorListener: IPushConnectErrorListener?

    var url: String?
    var httpClient: OkHttpClient?

    fun connect()

    fun reconnect()

    fun disconnect()

    fun send(channelId: Int, bodyJson: JsonObject): Boolean

    fun reqPushRead(pushList: List<PushItem>): Boolean

    fun sync(seqId: String, channel: Int, count: Int)

    fun send(message: String): Boolean

    fun setReconnectIntervals(intervals: Array<Long>)
}
