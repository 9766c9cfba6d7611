/*
 * Turns stored chat entities into display message objects. parseChatMessage picks a message class
 * from the entity type and decodes the protobuf payload with CoreServer.wire. A decoding
 * exception, an unknown type or an unlisted notification type leads to a plain text message built
 * by createTextMessage. After the type-specific step, the same set of entity fields is copied onto
 * whichever message was produced, and parseChatMessages applies this to a whole list.
 */
package com.dalveren.foody.driver.im.message

import app.chat.store.ChatMessageEntity
import com.dalveren.foody.driver.id.R
import appstate.AppContextHolder
import com.dalveren.app.network.CoreServer
import com.dalveren.foody.driver.im.ChatContext
import com.dalveren.protocol.shop.ChatGeneralText
import com.dalveren.protocol.shop.ChatImageInfo
import com.dalveren.protocol.shop.ChatNotificationInfo
import com.dalveren.protocol.shop.ChatNotificationType
import com.dalveren.protocol.shop.ChatTextInfo
import im.message.ChatImageMessage
import im.message.ChatMessage
import im.message.ChatNotificationMessage
import im.message.ChatTextMessage
import app.logging2.LogManager

object ChatMessageParser {
    val instance get() = this

    // 图片消息，根据imageState，获取图片链接
    private fun getImageUrl(imageInfo: ChatImageInfo, state: Int): String =
        when (state) {
            // Only state 0 passes the stored path through the image URL resolver; every other
            // state returns imageUrl as stored.
            0 -> ChatContext.getImageUrlResolver().getPictureUrl(imageInfo.imageUrl)
            1 -> imageInfo.imageUrl
            2 -> imageInfo.imageUrl
            else -> imageInfo.imageUrl
        }

    // 图片消息，根据imageState，获取缩略图链接
    private fun getThumbUrl(imageInfo: ChatImageInfo, state: Int): String =
        when (state) {
            // Only state 2 returns thumbUrl as stored; state 1 and any other non-zero value return
            // the full imageUrl, so for state 1 both url and localPath end up equal to imageUrl.
            0 -> ChatContext.getImageUrlResolver().getPictureUrl(imageInfo.thumbUrl)
            1 -> imageInfo.imageUrl
            2 -> imageInfo.thumbUrl
            else -> imageInfo.imageUrl
        }

    // 消息解析失败、不支持的消息类型或内容为空时，显示默认的不支持提示
    private fun createTextMessage(dbMsg: ChatMessageEntity): ChatTextMessage {
        val msg = ChatTextMessage()

        // This default text is used in three cases: no unsupportedInfo bytes, a null parse result,
        // or decoded text that is null or empty.
        val defaultContent = AppContextHolder.getContext().getString(R.string.foody_chat_unsupport_msg)
        val chatProtoContent = dbMsg.unsupportedInfo ?: run {
            msg.text = defaultContent
            return msg
        }
        val content =
            CoreServer.wire.parseFrom(chatProtoContent, ChatGeneralText::class.java)
                ?: run {
                    msg.text = defaultContent
                    return msg
                }
        // For example, a decoded text of "" still shows the default string rather than a blank
        // bubble.
        msg.text = if (content.text.isNullOrEmpty()) defaultContent else content.text

        return msg;
    }

    fun parseChatMessage(dbMsg: ChatMessageEntity): ChatMessage {
        val msg = when (dbMsg.type) {
            // 文本消息
            com.dalveren.protocol.action.ChatMessageType.MSG_TYPE_TEXT.value -> {
                try {
                    // A null content array is passed with length 0, leaving the parser to decide
                    // what empty input yields; any exception it throws is caught below.
                    val content = CoreServer.wire
                        .parseFrom(dbMsg.content, 0, dbMsg.content?.size ?: 0, ChatTextInfo::class.java)
                    ChatTextMessage().apply {
                        text = content.text
                    }
                } catch (e: Exception) {
                    // The exception is only logged at info level and then replaced by the fallback
                    // text message, so the caller still gets a message for this entity.
                    LogManager.logInfo("ChatMessageParser") { e.toString() }
                    createTextMessage(dbMsg)
                }
            }

            // 图片消息
            com.dalveren.protocol.action.ChatMessageType.MSG_TYPE_IMAGE.value -> {
                try {
                    val content = CoreServer.wire
                        .parseFrom(dbMsg.content, 0, dbMsg.content?.size ?: 0, ChatImageInfo::class.java)
                    ChatImageMessage().apply {
                        url = getImageUrl(content, dbMsg.imageState)
                        localPath = getThumbUrl(content, dbMsg.imageState)
                        // The displayed size is taken from the thumbnail dimensions, converted to
                        // Int.
                        width = content.thumbWidth.toInt()
                        height = content.thumbHeight.toInt()
                        // Any non-zero state counts as original, the same states in which
                        // getImageUrl skips the resolver.
                        original = dbMsg.imageState != 0
                    }
                } catch (e: Exception) {
                    LogManager.logInfo("ChatMessageParser") { e.toString() }
                    createTextMessage(dbMsg)
                }
            }

            // 通知消息
            com.dalveren.protocol.action.ChatMessageType.MSG_TYPE_NOTIFICATION.value -> {
                try {
                    val content = CoreServer.wire
                        .parseFrom(dbMsg.content, 0, dbMsg.content?.size ?: 0, ChatNotificationInfo::class.java)

                    // Only these four notification types become notification messages; any other
                    // decoded type falls back to the default text.
                    if (listOf(
                            ChatNotificationType.NOTI_TYPE_ORDER_DELIVERED,
                            ChatNotificationType.NOTI_TYPE_ORDER_CANCELED,
                            ChatNotificationType.NOTI_TYPE_CHAT_ENDED,
                            ChatNotificationType.NOTI_TYPE_REMINDER
                        ).contains(content.notification_type)
                    ) {
                        ChatNotificationMessage().apply {
                            notifyType = content.notification_type.value

                            title = content.notification_for_sender
                            subject = content.notification_for_receiver
                            detail = content.notification_for_sender_formatted
                            action = content.notification_for_receiver_formatted
                        }
                    } else createTextMessage(dbMsg)
                } catch (e: Exception) {
                    LogManager.logInfo("ChatMessageParser") { e.toString() }
                    createTextMessage(dbMsg)
                }
            }

            else -> createTextMessage(dbMsg)
        }

        // This runs after every branch, including the fallbacks, so each returned message carries
        // the entity's status and the fields copied below.
        msg.apply {
            status = dbMsg.status

            content = dbMsg.id.toString()
            // read is true only when fromUser equals the id returned by the current user id
            // provider.
            read = dbMsg.fromUser == ChatContext.getUserIdProvider().invoke()
            serverTime = dbMsg.timestamp
            extraData = dbMsg.requestId
            options = dbMsg.opt
            createTime = dbMsg.messageId
            sequence = dbMsg.bizId
            clientTime = dbMsg.conversationId
        }

        return msg
    }

    fun parseChatMessages(dbMsg: List<ChatMessageEntity>): List<ChatMessage> {
        val list: ArrayList<ChatMessage> = arrayListOf()

        dbMsg.forEach {
            // Each entity yields exactly one message, in input order; an empty input list gives an
            // empty result.
            list.add(parseChatMessage(it))
        }

        return list
    }
}
