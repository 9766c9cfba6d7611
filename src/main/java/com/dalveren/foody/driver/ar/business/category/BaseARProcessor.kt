/*
 * Turns an action notification into delivered action content. handleNotification checks action_id
 * on the caller's thread, then launches a coroutine in LoginScope on the API dispatcher. The
 * coroutine fetches the content list for that single id, records the notification with
 * ActionRequireRepository and switches to the main dispatcher to call onActionContent, which does
 * nothing unless overridden.
 */
package com.dalveren.foody.driver.ar.business.category

import androidx.annotation.MainThread
import com.dalveren.foody.driver.ar.data.ActionRequireRepository
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.protocol.action.Notification
import app.action.data.ActionContentEntity
import notification2.formatNotification
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.GLog as FLog
import app.threading.HandlerDispatchers
import app.ar.updates.ActionProcessor

abstract class BaseARProcessor : ActionProcessor {
    override fun handleNotification(notification: Notification) {
        FLog.d(TAG) { "onProcess() >>> ${notification.formatNotification()}" }
        val actionId = notification.action_id
        // Without an id there is nothing to fetch, so the notification is dropped.
        if (actionId == null) {
            FLog.i(TAG) { "can't process this notification because action_id is empty." }
            return
        }
        LoginScope.launch(HandlerDispatchers.apiDispatcher) {
            val result = ActionRequireRepository.fetchRemoteActionContentList(listOf(actionId))
            val list = result.getOrNull()
            // A failed fetch and an empty list both end the coroutine, so the notification is
            // recorded only after usable content arrives.
            if (result.isFailure || list.isNullOrEmpty()) {
                FLog.i(TAG) { "fetch action content failed. list.size = ${list?.size}, exception = ${result.exceptionOrNull()}" }
                return@launch
            }
            // The list is searched rather than indexed, so content for a different id is never
            // delivered.
            val content = list.find { it.actionId == actionId }
            if (content == null) {
                FLog.i(TAG) { "fetch action content failed." }
                return@launch
            }
            FLog.d(TAG) { "fetch action content success." }

            ActionRequireRepository.onNotificationReceived(notification)

            withContext(HandlerDispatchers.mainDispatcher) {
                onActionContent(content)
            }
        }
    }

    // Receives the fetched content on the main thread; subclasses override to handle it.
    @MainThread
    open fun onActionContent(actionContent: ActionContentEntity) {
    }

    companion object {
        private const val TAG = "BaseARProcessor"
    }
}
