/*
 * Handles a restriction-status push by logging it, starting a user-info refresh on the API
 * dispatcher, and marking the push item read.
 */
package com.dalveren.foody.driver.user.push

import com.dalveren.foody.driver.push.PushProcessor
import com.dalveren.foody.driver.user.UserManager
import push.PushDispatcher
import push.message.PushMessageWithSource
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RestrictionStatusChangedProcessor : PushDispatcher {
    companion object {
        private const val TAG = "RestrictionStatusChangedProcessor"
    }

    override fun dispatch(pushMessage: PushMessageWithSource, isSync: Boolean) {
        LogManager.logWarning(TAG) { "onPushMessageReceived() >>> $pushMessage" }
        // The launch is not awaited, so the item is marked read whether or not the refresh
        // finishes or succeeds.
        GlobalScope.launch(context = HandlerDispatchers.apiDispatcher) {
            UserManager.refreshUserInfo()
        }

        PushProcessor.let {
            it.markPushItemRead(it.buildPushItem(pushMessage, isSync))
        }
    }
}
