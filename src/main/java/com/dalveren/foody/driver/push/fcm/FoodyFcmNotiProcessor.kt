package com.dalveren.foody.driver.push.fcm

import com.dalveren.foody.driver.login.tob.notification.PNNotificationProcessor
import com.dalveren.foody.driver.notiservice.fcm.FcmNotiMessage
import com.dalveren.foody.push.service.PushSourceType
import push.FcmMessageListener
import push.PushActionLogger
import pushreport.PushReportParams

/**
 * Shows a notification-service message that came through FCM as a system notification, the way
 * PNNotificationProcessor shows one that came online, and reports its arrival.
 */
class FoodyFcmNotiProcessor : FcmMessageListener {

    private val notifier = PNNotificationProcessor()

    override fun onFcmNotiMessageReceived(fcmNotiMessage: FcmNotiMessage) {
        PushActionLogger.logFcmMessage(fcmNotiMessage, PushReportParams(fcmNotiMessage.taskId))
        notifier.showNotification(
            fcmNotiMessage.title,
            fcmNotiMessage.content,
            fcmNotiMessage.redirectLink,
            fcmNotiMessage.traceId,
            PushSourceType.NotiSSOffline.type,
            fcmNotiMessage.taskId?.toString()
        )
    }
}
