/*
 * Sends text and image chat messages through a request dispatcher. Each send makes a request keyed
 * by a fresh CheckListener id and drops it if that request is already queued. Otherwise it builds
 * a ChatMessageEntity through createMessage, stores it with ChatRepo, then passes the request to
 * the inherited dispatch. The request carries only the id string, and the stored message is linked
 * to it by requestId. Both send methods return the saved entity, or null when discarded.
 */
package com.dalveren.foody.driver.im.business.conditiontask

import app.chat.store.ChatMessageEntity
import app.dispatch.RequestDispatcher
import network.CheckListener
import chat.ChatLogger
import chat2.ChatRequest
import com.dalveren.foody.driver.im.ChatContext
import com.dalveren.foody.driver.im.business.ChatRepo
import com.dalveren.protocol.action.ChatMessageType
import com.dalveren.protocol.action.ResponseCommon
import com.dalveren.protocol.shop.ChatImageInfo
import com.dalveren.protocol.shop.ChatTextInfo
import order.status.ImageSizeConfig

internal class IMConditionTaskService(
  mAdapter: IMRequestAdapter
) : RequestDispatcher<ChatRequest, ResponseCommon>(mAdapter) {

  suspend fun sendTextMsg(text: String, conversationID: Long, bizId: Int): ChatMessageEntity? {
    val requestId = CheckListener()
    val request = ChatRequest(requestId.asString())

    // A request already queued with this id is neither saved nor sent, and the caller gets null.
    if (isQueued(request)) {
      ChatLogger.d("Send text msg, discard.", requestId.asString())
      return null
    }

    val msg = createMessage(conversationID, requestId, bizId)
    msg.type = ChatMessageType.MSG_TYPE_TEXT.value
    msg.content = ChatTextInfo
      .Builder()
      .text(text)
      .build().toByteArray()
    msg.textContent = text

    ChatLogger.d("Send text msg, save to local db, timestamp: ${msg.timestamp}", requestId.asString())
    // Saving comes before dispatch, so the message is already in the local store when the request
    // is handed on.
    ChatRepo.saveChatMsg(msg)

    dispatch(request, true)
    return msg
  }

  suspend fun sendImageMsg(
    localPath: String,
    conversationID: Long,
    bizId: Int
  ): ChatMessageEntity? {
    val requestId = CheckListener()
    val request = ChatRequest(requestId.asString())

    if (isQueued(request)) {
      ChatLogger.d("Send img msg, discard.", requestId.asString())
      return null
    }

    val msg = createMessage(conversationID, requestId, bizId)
    msg.type = ChatMessageType.MSG_TYPE_IMAGE.value
    msg.imageState = 1
    msg.content = ChatImageInfo
      .Builder()
      .imageUrl(localPath)
      .thumbUrl("${localPath}_tn")
      .thumbWidth(ImageSizeConfig.PRESET_L.minScore)
      .thumbHeight(ImageSizeConfig.PRESET_L.windowHeight)
      .build().toByteArray()

    ChatLogger.d("Send img msg, save to local db.", requestId.asString())
    ChatRepo.saveChatMsg(msg)

    dispatch(request, true)
    return msg
  }

  fun createMessage(
    conversationID: Long,
    requestId: CheckListener,
    bizId: Int
  ): ChatMessageEntity {
    val msg = ChatMessageEntity()
    msg.fromUser = getUserId().toLong()
    msg.status = 1
    msg.conversationId = conversationID
    msg.bizId = bizId
    // The time provider's value becomes both the timestamp and the messageId.
    msg.timestamp = ChatContext.timeProvider.invoke().toLong()
    msg.messageId = msg.timestamp
    msg.requestId = requestId.asString()
    return msg
  }

  /**
   * The id round-trips through Long, so a non-numeric provider value throws NumberFormatException.
   */
  fun getUserId() = ChatContext.getUserIdProvider().invoke().toLong().toString()
}
