/*
 * Handles push type 115 with a Notice body and routes it by app state. While ActivityTracker
 * reports the foreground, the raw JSON goes only to the React Native emitter. Otherwise a local
 * notification is posted instead, with string resources standing in for a missing title or
 * message.
 */
package push.handler

import appstate.ActivityTracker
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.push.AbsWssPushProcessor
import com.dalveren.foody.driver.react.module.RNEventEmitter
import com.google.gson.JsonObject
import notice.Notice
import notification.NotificationData
import notification.NotificationReportInfo
import notify.handler.NullUriNotifyHandler

object GatheringPushProcessor : AbsWssPushProcessor<Notice>() {
    override val pushType: Int
        get() = 115
    override val bodyClass: Class<Notice>
        get() = Notice::class.java

    override fun onRawBodyParsed(rawBody: JsonObject, msg: AbsWssPushProcessor<Notice>.ParsedPushMessage) {
        val notice: Notice = msg.body
        if (ActivityTracker.isForeground) {
            RNEventEmitter.vnPushArrivedEvent(pushId, messageType, pushType, rawBody)
        } else {
            val handler = NullUriNotifyHandler
            val title = notice.title
                ?: AppContextHolder.context.resources.getString(R.string.fd_label_notify_and_event)
            // Unlike the title, an empty message is also replaced, so a blank body still shows the
            // fallback text.
            val msgContent = notice.msg.takeIf { !it.isNullOrEmpty() }
                ?: AppContextHolder.context.resources.getString(R.string.fd_label_forbid_gathering_noti_content)
            val msgId = pushId
            val reportInfo = NotificationReportInfo(msg.sourceType.type, msgId = msgId)
            handler.showNotifyMessage(
                NotificationData(title, msgContent, reportInfo = reportInfo)
            )
        }
    }
}
