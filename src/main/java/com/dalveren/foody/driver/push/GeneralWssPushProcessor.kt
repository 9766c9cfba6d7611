package com.dalveren.foody.driver.push

import notice.Notice
import push.NotificationPushProcessor

/**
 * Channel 120, the general push: a notice (title, msg, action_url) that goes to React Native while
 * the app is in the foreground and is shown as a system notification otherwise.
 */
object GeneralWssPushProcessor : NotificationPushProcessor<Notice>() {
    override val pushType: Int = 120
    override val bodyClass: Class<Notice> = Notice::class.java
}
