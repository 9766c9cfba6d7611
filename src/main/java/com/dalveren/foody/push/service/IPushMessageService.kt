/*
 * Declares the push message service. Callers pass a Context to init, open and drop the connection
 * by URL, and register listeners for connection state, connect errors and incoming messages. They
 * send JSON payloads on a numbered channel. An installed PushMessageFilter receives parsed
 * messages with their PushSourceType and returns a list of PushMessage.
 */
package com.dalveren.foody.push.service

import android.content.Context
import com.dalveren.android.spear.SpearService
import com.dalveren.foody.push.core.IPushConnectErrorListener
import com.dalveren.foody.push.core.IPushConnectionStateListener
import com.dalveren.foody.push.core.message.PushItem
import com.dalveren.foody.push.core.message.PushMessage
import com.google.gson.JsonObject
import push.message.PushMessageWithSource

@SpearService
interface IPushMessageService {

    fun init(context: Context)

    fun terminate()

    fun connect(url: String?)

    fun disconnect()

    fun addPushConnectionStateListener(listener: IPushConnectionStateListener)

    fun removePushConnectionStateListener(listener: IPushConnectionStateListener)

    fun addPushConnectErrorListener(listener: IPushConnectErrorListener)

    fun removePushConnectErrorListener(listener: IPushConnectErrorListener)

    fun addPushMessageListener(listener: PushMessageListener)

    fun removePushMessageListener(listener: PushMessageListener)

    /**
     * Both send overloads take the same payload, either as a JSON string or as a JsonObject object.
     */
    fun send(channel: Int, jsonObjectString: String)

    fun send(channel: Int, jsonObject: JsonObject)

    fun sync(channel: Int, count: Int)

    fun reconnect(url: String?)

    /**
     * The same sync as above, with an added seqId string ahead of channel and count.
     */
    fun sync(seqId: String, channel: Int, count: Int)

    fun bindService()

    fun unBindService()

    fun setPushMessageFilter(pushMessageFilter: PushMessageFilter)

    fun reqPushRead(pushItems: List<PushItem>?)

    fun mockPushMessage(pushMessage: String)

    /**
     * Receives a batch of messages paired with their source, plus the same isSync flag that
     * PushMessageFilter is given.
     */
    interface PushMessageListener {

        fun onPushMessages(pushDetails: List<PushMessageWithSource>, isSync: Boolean)
    }

    /**
     * Gets the batch, the isSync flag and the PushSourceType it came from, and answers with a list
     * of PushMessage.
     */
    interface PushMessageFilter {
        fun filterMessages(
            pushMessage: List<PushMessage>,
            isSync: Boolean,
            sourceType: PushSourceType
        ): List<PushMessage>
    }
}
