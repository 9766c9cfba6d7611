/*
 * Turns each parsed push message into a shown notification. The notice's title and text become
 * NotificationData, tagged with the message's source type and sequence id for reporting. A handler
 * built around the same notice supplies the click target.
 */
package push.dns

import android.net.Uri
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.notiservice.notify.processor.BaseNotificationHandler
import com.dalveren.foody.driver.push.AbsWssPushProcessor
import com.google.gson.JsonObject
import notice.OrderNotice
import notification.NotificationData
import notification.NotificationReportInfo

/**
 * Handles pushes whose pushType is 112 and parses each body as an OrderNotice.
 */
object DnsConfigPushProcessor : AbsWssPushProcessor<OrderNotice>() {
    override val pushType: Int = 112

    override val bodyClass: Class<OrderNotice> = OrderNotice::class.java

    override fun onRawBodyParsed(rawBody: JsonObject, msg: AbsWssPushProcessor<OrderNotice>.ParsedPushMessage) {
        val notice = msg.body

        DnsConfigNotificationHandler(notice).showNotifyMessage(
            NotificationData(
                title = notice.title ?: AppContextHolder.context.resources.getString(R.string.fd_label_notify_and_event),
                content = notice.msg ?: "",
                reportInfo = NotificationReportInfo(sourceType = msg.sourceType.type, seqId = msg.seqId)
            )
        )
    }

    class DnsConfigNotificationHandler(private val notice: OrderNotice) : BaseNotificationHandler<OrderNotice>() {
        /**
         * The click target is the notice's actionUrl passed through resolveActionUrl, then parsed
         * as a Uri.
         */
        override fun getClickIntentData(notificationData: NotificationData<OrderNotice>): Uri? {
            return Uri.parse(resolveActionUrl(notice.actionUrl))
        }
    }
}
