package com.dalveren.foody.driver.im.business.network.coreserver.processors.noti

import chat.ChatLogger
import com.dalveren.foody.driver.conditiontask.internal.utils.launchOnIo
import com.dalveren.foody.driver.im.ChatSDK
import com.dalveren.protocol.action.Notification
import push.PushTarget

/**
 * The core server's notice that chats changed while this client was not told of them: chat ready
 * is sent again, so the server sends what came after the last message received.
 */
class ChatUpdateNotiProcessor : PushTarget {

    override val tag: String
        get() = "chat_update"

    override fun onNotification(notification: Notification) {
        launchOnIo {
            val response = ChatSDK.sendChatReady(notification.ctime)
            ChatLogger.log("chat update noti >>> chat ready errcode[${response.errcode}]")
        }
    }
}
