/*
 * Declares the push service contract: setup, a registry of listeners for message data and token
 * changes, and an asynchronous token fetch that reports through TokenCallback.
 */
package com.dalveren.foody.fcm

import android.content.Context
import com.dalveren.android.spear.SpearService

@SpearService
interface IOfflinePushManager {

    companion object {
        const val PUSH_TYPE_FCM = 1
    }

    fun init(context: Context)

    fun addMessageListener(listener: MessageListener)

    fun removeMessageListener(listener: MessageListener)

    fun getMessageListenerList(): List<MessageListener>

    fun getToken(callback: TokenCallback)

    interface MessageListener {
        fun onNewToken(token: String)
        fun onMessage(data: Map<String, String>)
    }

    interface TokenCallback {
        fun onSuccess(token: String)
        /**
         * The exception may be null, because the failed task may carry none.
         */
        fun onFailure(exception: Exception?)
    }
}
