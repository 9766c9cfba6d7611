/*
 * Runs push messaging over Firebase Cloud Messaging. It keeps the listener list that FcmService
 * reads to fan out incoming messages and new tokens. It fetches the current token asynchronously.
 * init only starts ApmInitializer with the context.
 */
package com.dalveren.foody.fcm

import android.content.Context
import apm.ApmInitializer
import com.google.firebase.messaging.FirebaseMessaging
import com.dalveren.android.spear.SpearImpl
import java.util.concurrent.CopyOnWriteArrayList

@SpearImpl
class FcmOfflinePushManager : IOfflinePushManager {

    /**
     * Copy-on-write lets FcmService iterate the list while listeners are added or removed, without
     * a concurrent modification error.
     */
    private var listenerList = CopyOnWriteArrayList<IOfflinePushManager.MessageListener>()

    override fun init(context: Context) {
        ApmInitializer.initialize(context)
    }

    override fun addMessageListener(listener: IOfflinePushManager.MessageListener) {
        // A listener that is already present is ignored, so it is not called twice per event.
        if (listenerList.contains(listener)) {
            return
        }
        listenerList.add(listener)
    }

    override fun removeMessageListener(listener: IOfflinePushManager.MessageListener) {
        listenerList.remove(listener)
    }

    override fun getMessageListenerList(): MutableList<IOfflinePushManager.MessageListener> {
        // Returns the live list rather than a copy.
        return listenerList
    }

    override fun getToken(callback: IOfflinePushManager.TokenCallback) {
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener {
                if (it.isSuccessful) {
                    val token = it.result
                    // A successful task with a null or empty token is reported as a failure, so
                    // onSuccess only ever receives a non-empty token.
                    if (token.isNullOrEmpty()) {
                        callback.onFailure(Exception("fcm token is null or empty"))
                    } else {
                        callback.onSuccess(token)
                    }
                } else {
                    callback.onFailure(it.exception)
                }
            }
        } catch (t: Throwable) {

            // Covers a throw from getInstance or from attaching the listener, so the callback
            // still receives onFailure.
            callback.onFailure(Exception("add listener fail", t))
        }
    }
}
