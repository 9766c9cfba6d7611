/*
 * Handles order-assignment pushes of type 106. Every parsed OrderNotice is shown as a system
 * notification. Only while the app is in the foreground is the raw JSON body also forwarded to the
 * React Native layer. The nested handler decides what tapping that notification opens.
 */
package com.dalveren.foody.driver.order.push.assign

import android.net.Uri
import app.logging2.LogManager
import appstate.ActivityTracker
import appstate.AppContextHolder as AppUtils
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.notiservice.notify.processor.BaseNotificationHandler
import com.dalveren.foody.driver.push.AbsWssPushProcessor
import com.dalveren.foody.driver.react.module.RNEventEmitter
import com.google.gson.JsonObject
import notice.OrderNotice
import notification.NotificationData
import notification.NotificationReportInfo

/**
 * 订单分派消息 106
 */
object VnOrderAssignProcessor : AbsWssPushProcessor<OrderNotice>() {

    override val pushType: Int
        get() = 106

    /**
     * Together with pushType, this tells the base processor which body type to expect, so msg.body
     * below already arrives as an OrderNotice.
     */
    override val bodyClass: Class<OrderNotice>
        get() = OrderNotice::class.java

    override fun onRawBodyParsed(
        rawBody: JsonObject,
        msg: AbsWssPushProcessor<OrderNotice>.ParsedPushMessage
    ) {
        val orderNotice = msg.body

        // The notification is posted before the foreground check, so it appears in both app
        // states. A null title falls back to the app's generic notify label string, and the
        // message text is passed through unchanged.
        OrderDetailNotificationHandler(orderNotice).showNotifyMessage(
            NotificationData(
                title = orderNotice.title
                    ?: AppUtils.getContext()
                    .resources.getString(R.string.fd_label_notify_and_event),
                content = orderNotice.msg,
                reportInfo = NotificationReportInfo(
                    sourceType = msg.sourceType.type,
                    seqId = msg.pushId,
                )
            )
        )
        // In the background nothing beyond the notification and this log line happens; no event
        // reaches React Native.
        if (ActivityTracker.isForeground()) {
            LogManager.logWarning("VnOrderAssignProcessor") {
                "app state: foreground"
            }
            // app in foreground: forward the raw push to RN
            RNEventEmitter.vnPushArrivedEvent(pushId, messageType, pushType, rawBody)
        } else {
            LogManager.logWarning("VnOrderAssignProcessor") {
                "app state: background"
            }
        }
    }

    class OrderDetailNotificationHandler(private val order: OrderNotice) :
        BaseNotificationHandler<OrderNotice>() {

        /**
         * The URL comes from the OrderNotice captured when the handler was built, not from
         * notificationData.
         */
        override fun getClickIntentData(notificationData: NotificationData<OrderNotice>): Uri {
            val url = order.actionUrl

            if (url.isNullOrBlank()) {
                // no action url: open the order detail page
                return Uri.parse("foody://driver/rn/@shopee-rn/main/ORDER_DETAIL")
            }

            // A non-blank URL first goes through the outer object's resolveActionUrl, and that
            // result is parsed as the click target.
            return Uri.parse(VnOrderAssignProcessor.resolveActionUrl(url))
        }
    }
}
