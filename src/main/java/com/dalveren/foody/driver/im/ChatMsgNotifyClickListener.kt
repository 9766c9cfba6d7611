/*
 * Handles a tap on a floating chat-message notification by opening the chat page for the notified
 * conversation and then recording a click event for tracking.
 */
package com.dalveren.foody.driver.im

import app.chat3.ChatInfo
import app.floating.FloatingActionCallback
import app.json.toJsonTree
import app.logging2.logDebug
import com.dalveren.foody.driver.im.data.ChatMsgNotifyData
import com.dalveren.foody.driver.im.utils.ChatUtils
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.tracker.chat.ChatAppNotifyTrackInfo

class ChatMsgNotifyClickListener(data: ChatMsgNotifyData) : FloatingActionCallback<ChatMsgNotifyData>(data) {

    override fun performAction() {
        logDebug(TAG) { "handleClickEvent:$data" }
        // Nothing happens when the callback holds no data. Otherwise the chat page is opened
        // before the tracking event is sent.
        data?.let {
            val chatInfo = ChatInfo(bizId = data.bizId, conversationId = data.conversationID)
            ChatUtils.gotoChatPage(chatInfo)
            TrackerUtils.trackUserBehavior(
                "foody_driver_notification_popup",
                pageSection = "chat_notification",
                operation = "click",
                data = ChatAppNotifyTrackInfo(data.msgId.toString()).toJsonTree()
            )
        }
    }

    companion object {
        private const val TAG = "ChatMsgNotifyClickListener"
    }
}
