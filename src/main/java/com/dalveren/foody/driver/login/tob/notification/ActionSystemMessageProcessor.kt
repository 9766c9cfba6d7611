/*
 * Routes action system message pushes to the first processor whose category matches the
 * notification's action_cate. When the category is missing or no processor matches, the push is
 * logged and dropped.
 */
package com.dalveren.foody.driver.login.tob.notification

import app.ar.updates.ActionProcessor
import app.ar.updates.ShopeeFoodUpdatesProcessor as UpdatesProcessor
import app.logging2.LogManager
import com.dalveren.foody.driver.ar.Extension
import com.dalveren.foody.driver.ar.business.category.ViolationARProcessor
import com.dalveren.protocol.action.NotiCode
import com.dalveren.protocol.action.Notification
import push.PushTarget

class ActionSystemMessageProcessor : PushTarget {

    /**
     * List order matters here. firstOrNull picks the earliest processor for a category, so a later
     * processor with the same category is never reached.
     */
    private val processors: List<ActionProcessor> = listOf(
        UpdatesProcessor(),
        ViolationARProcessor()
    )

    companion object {

    }

    override fun onNotification(notification: Notification) {
        val category = notification.action_cate
        // A null category returns early, before any processor is consulted.
        if (category == null) {
            LogManager.logInfo(javaClass.simpleName) {
                "can't process this notification because category is empty. ${Extension.describe(notification)}"
            }
            return
        }
        val processor = processors.firstOrNull { it.getCategory() == category }
        if (processor != null) {
            processor.handleNotification(notification)
        } else {
            LogManager.logInfo(javaClass.simpleName) {
                "can't find processor to process this notification. ${Extension.describe(notification)}"
            }
        }
    }

    override val type2: Int
        get() = NotiCode.ACTION_SYSTEM_MESSAGE.value
}
