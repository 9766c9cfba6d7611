/*
 * Implements every call as doing nothing: no listeners are kept, and getToken never calls its
 * callback, so a caller waiting for a token never hears back.
 */
package com.dalveren.foody.fcm

import android.content.Context
import com.dalveren.android.spear.SpearNoop

@SpearNoop
class OfflinePushManagerNoop : IOfflinePushManager {
    override fun init(context: Context) {
    }

    override fun addMessageListener(listener: IOfflinePushManager.MessageListener) {
    }

    override fun removeMessageListener(listener: IOfflinePushManager.MessageListener) {
    }

    override fun getMessageListenerList(): MutableList<IOfflinePushManager.MessageListener> {
        // Returns a new empty list on each call, so FcmService forwards events to no one.
        return ArrayList()
    }

    override fun getToken(callback: IOfflinePushManager.TokenCallback) {
    }
}
