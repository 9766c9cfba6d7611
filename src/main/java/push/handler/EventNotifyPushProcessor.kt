/*
 * Handles push type 105, whose body Gson parses as ForceLogoutMessage. Each parsed push is first
 * forwarded as raw JSON, with its push id and message type, to the React Native emitter. A local
 * notification is then always posted through NullUriNotifyHandler. It uses the notice title or a
 * fallback string resource, the notice text, and a report of source type and push id.
 */
package push.handler

import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.push.AbsWssPushProcessor
import com.dalveren.foody.driver.react.module.RNEventEmitter
import com.google.gson.JsonObject
import notice.Notice
import notification.NotificationData
import notification.NotificationReportInfo
import notify.handler.NullUriNotifyHandler

object EventNotifyPushProcessor : AbsWssPushProcessor<ForceLogoutMessage>() {
    override val pushType: Int
        get() = 105
    override val bodyClass: Class<ForceLogoutMessage>
        get() = ForceLogoutMessage::class.java

    override fun onRawBodyParsed(rawBody: JsonObject, msg: AbsWssPushProcessor<ForceLogoutMessage>.ParsedPushMessage) {
        RNEventEmitter.vnPushArrivedEvent(pushId, messageType, pushType, rawBody)
        notifyUser(msg)
    }

    fun notifyUser(msg: AbsWssPushProcessor<ForceLogoutMessage>.ParsedPushMessage) {
        // ForceLogoutMessage is assignable to Notice through OrderNotice, so its title and msg are
        // read here.
        val notice: Notice = msg.body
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
