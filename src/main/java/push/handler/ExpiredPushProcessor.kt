/*
 * Handles push type 109 with a Notice body and turns it into a local notification only while the
 * push is fresh. Pushes older than the configured window are dropped silently, and no React Native
 * event is sent in either case. Fresh pushes get the notice title or a fallback string, the notice
 * text, and a report of source type and push id.
 */
package push.handler

import appstate.AppContextHolder
import app.config.holder.ConfigHolder
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.push.AbsWssPushProcessor
import com.google.gson.JsonObject
import notice.Notice
import notification.NotificationData
import notification.NotificationReportInfo
import notify.handler.NullUriNotifyHandler

object ExpiredPushProcessor : AbsWssPushProcessor<Notice>() {

    override val pushType: Int = 109

    override val bodyClass: Class<Notice>
        get() = Notice::class.java

    // The app's push validity period (the assign-order config's, one hour by default), read on each push.
    private val expireWindowMillis: Long
        get() = ConfigHolder.instance.getAppConfigManager().getAppGlobalConfig().assignOrderConfig.validPeriod

    override fun onRawBodyParsed(rawBody: JsonObject, msg: AbsWssPushProcessor<Notice>.ParsedPushMessage) {
        val notice: Notice = msg.body
        val createdTime = msg.createTime
        // Create time 1,000,000 plus a 3,600,000 ms window gives 4,600,000, so the notice shows
        // while now is at most that value, boundary included.
        val currentTime = System.currentTimeMillis()

        // Only notify while the push is still inside the expiry window.
        if (createdTime + expireWindowMillis >= currentTime) {
            val handler = NullUriNotifyHandler
            val title = notice.title
                ?: AppContextHolder.context.resources.getString(R.string.fd_label_notify_and_event)
            val msgContent = notice.msg
            val msgId = pushId
            val reportInfo = NotificationReportInfo(msg.sourceType.type, msgId = msgId)
            handler.showNotifyMessage(
                NotificationData(title, msgContent, reportInfo = reportInfo)
            )
        }
    }

}
