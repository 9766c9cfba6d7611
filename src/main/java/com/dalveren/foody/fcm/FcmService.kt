/*
 * Receives Firebase messaging events and forwards each message's data map and each new token to
 * every listener on the IOfflinePushManager found through SpearServiceLoader. When no service is
 * found, the event is dropped.
 */
package com.dalveren.foody.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.services.SpearServiceLoader

class FcmService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        val data = message.data
        val service = SpearServiceLoader.getService(IOfflinePushManager::class.java)
        service?.let {
            val listeners = it.getMessageListenerList()
            for (listener in listeners) {
                listener.onMessage(data)
            }
        }
    }

    override fun onNewToken(token: String) {
        val service = SpearServiceLoader.getService(IOfflinePushManager::class.java)
        service?.let {
            val listeners = it.getMessageListenerList()
            for (listener in listeners) {
                listener.onNewToken(token)
            }
        }
    }
}
