/*
 * Handles chat message notifications: the message id serves as the notification id, and a click
 * opens the driver chat deep link with the conversation and business ids appended as JSON.
 */
package notify.handler

import android.net.Uri
import app.chat3.ChatInfo
import app.config2.DeepLinks
import app.json.toJsonString
import com.dalveren.foody.driver.notiservice.notify.processor.BaseChatNotifyHandler
import notification.ChatMsgData
import notification.NotificationData

object ChatNotifyHandler : BaseChatNotifyHandler<ChatMsgData>() {

    override fun getNotificationId(notificationData: NotificationData<ChatMsgData>): Long? {
        return notificationData.data?.msgId
    }

    override fun getClickIntentData(notificationData: NotificationData<ChatMsgData>): Uri? {
        val chatMsgData = notificationData.data
        // Missing data yields conversation id -1 and biz id 0, so a link is still built.
        val conversationId = chatMsgData?.conversationId ?: -1L
        val bizId = chatMsgData?.bizId ?: 0
        val chatInfo = ChatInfo(conversationId = conversationId, bizId = bizId)
        return Uri.parse(DeepLinks.instance.driverChatUrl + chatInfo.toJsonString())
    }
}
