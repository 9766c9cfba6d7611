package com.dalveren.foody.driver.notiservice.fcm

/**
 * A notification-service message that came through FCM: its trace id, the server's create time, and
 * the notification to show (title, content, the link a tap opens) with the push task it belongs to.
 */
data class FcmNotiMessage(
    val traceId: String,
    val cTime: String,
    val title: String = "",
    val content: String = "",
    val redirectLink: String = "",
    val taskId: Long? = null
)
