/*
 * Turns a pushed system message into a local system notification unless filtering drops it.
 * onNotification drops it when the app is in the foreground and the push does not ask for
 * foreground display, or when its redirect link points at chat. Otherwise it gathers title,
 * content, link and tracing fields and passes them to showNotification. showNotification wraps
 * them in NotificationData and hands it to UrlNotifyHandler. showNotification is public, so other
 * callers can post with their own source type.
 */
package com.dalveren.foody.driver.login.tob.notification

import app.logging2.LogManager
import appstate.ActivityTracker
import com.dalveren.foody.driver.ar.Extension
import com.dalveren.foody.push.service.PushSourceType
import com.dalveren.protocol.action.NotiCode
import com.dalveren.protocol.action.Notification
import notification.NotificationData
import notification.NotificationReportInfo
import notification.PlatformSystemData
import notification2.formatNotification
import notify.handler.UrlNotifyHandler
import push.PushTarget

class PNNotificationProcessor : PushTarget {

    override val notiCode: Int = NotiCode.PN_SYSTEM_MESSAGE.value

    override fun onNotification(notification: Notification) {
        LogManager.logDebug(TAG) { "onProcess() >>> ${notification.formatNotification()}" }
        val isForeground = ActivityTracker.isForeground
        // Comparing with true turns both null and false into false, so a missing flag means the
        // push is not shown in the foreground.
        val forceShowOnForeground = (notification.notify_foreground_app == true)
        // Example: foreground with a null flag is skipped, foreground with a true flag goes on,
        // and background always goes on whatever the flag.
        if (isForeground && !forceShowOnForeground) {
            LogManager.logWarning(TAG) {
                "onProcess() >>> skip for isForeground=$isForeground but forceShowOnForeground=$forceShowOnForeground"
            }
            return
        }
        val title = notification.push_title
        val content = notification.push_content
        val redirectLink = Extension.getRedirectLink(notification)
        // A plain substring match anywhere in the link, so such pushes are dropped even when the
        // app is in the background.
        if (redirectLink.contains("BUYER_FOOD_DRIVER_CHAT")) {
            // 新消息PN不显示在通知栏
            LogManager.logWarning(TAG) {
                "onProcess() >>> skip for new chat message."
            }
            return
        }
        // A null trace_context or taskid gives a null seqId or taskId, which is passed on as null
        // rather than failing.
        val seqId = notification.trace_context?.trace_id
        // Fixed for pushes arriving here; showNotification itself accepts any source type.
        val sourceType = PushSourceType.NotiSSOnline.type
        val taskId = notification.taskid?.toString()
        showNotification(title, content, redirectLink, seqId, sourceType, taskId)
    }

    fun showNotification(
        title: String,
        content: String,
        redirectLink: String,
        seqId: String?,
        sourceType: Int,
        taskId: String?
    ) {
        // The report info carries the tracing fields, and source is always "ops" for every caller.
        val notificationData = NotificationData(
            title,
            content,
            PlatformSystemData(redirectLink),
            NotificationReportInfo(
                sourceType = sourceType,
                seqId = seqId,
                source = "ops",
                taskId = taskId
            )
        )
        // Display and click handling of redirectLink are left to UrlNotifyHandler.
        UrlNotifyHandler.showNotifyMessage(notificationData)
    }

    companion object {
        private const val TAG = "PNNotificationProcessor"
    }
}
