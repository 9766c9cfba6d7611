package com.dalveren.foody.driver.notiservice.fcm

/**
 * A notification-service message that came through FCM: its trace id and the server's create time.
 */
data class FcmNotiMessage(
    val traceId: String,
    val cTime: String
)
