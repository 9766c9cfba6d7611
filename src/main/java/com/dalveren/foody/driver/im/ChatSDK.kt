/*
 * Connects the app to the chat layer. initChat installs the profile bridge, runs condition-task
 * setup and starts the TCP service, and addNewMsgObserver forwards pushed chat messages to a
 * Store. sendChatReady turns the callback-based chat-ready command into a suspend call, and
 * ChatReadyListener resumes it. On success the chats tracked by ChatBadgeStore are marked read
 * before the response is returned; on failure an error-filled response is returned instead of an
 * exception. ChatBadgeStore is the shared state: its last-message bizId and last received id feed
 * the ready request, and arriving messages update it.
 */
package com.dalveren.foody.driver.im

import app.chat.store.ChatMessageEntity
import app.chat.store.ChatMsgMapper
import app.chat2.ChatReadyCommand
import chat.ChatLogger
import push.PushTarget
import app.wire.callback.MessageCallback
import order.status.isActiveStatus
import com.garena.tcpcore.exception.TCPError
import com.dalveren.foody.driver.conditiontask.internal.utils.launchOnMain
import com.dalveren.foody.driver.im.badge.ChatBadgeStore
import com.dalveren.foody.driver.im.business.ChatRepo
import com.dalveren.foody.driver.im.business.conditiontask.ConditionTaskServiceInitTask
import com.dalveren.foody.driver.im.business.network.coreserver.processors.noti.ChatDeletedNotiProcessor
import com.dalveren.foody.driver.im.business.network.coreserver.processors.noti.ChatReadOnlyOptNotiProcessor
import com.dalveren.foody.driver.im.business.network.coreserver.processors.noti.ChatUpdateNotiProcessor
import com.dalveren.foody.driver.im.message.ChatMessageParser
import com.dalveren.protocol.action.ChatMsg
import com.dalveren.protocol.action.ResponseCommon
import com.squareup.wire.Message
import errors.ErrorInfo
import chatapi.ProfileConfig
import chatapi.Store
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import callback.ResponseCallback2

object ChatSDK {
    val instance get() = this
    /**
     * A new list is built on each read, so every access creates a fresh ChatUpdateNotiProcessor,
     * while the other two processors are referenced as single instances.
     */
    val pushTargets: List<PushTarget>
        get() = listOf(ChatUpdateNotiProcessor(), ChatReadOnlyOptNotiProcessor, ChatDeletedNotiProcessor)

    /**
     * send chat ready
     */
    suspend fun sendChatReady(lastConnectTime: Int?): ResponseCommon {
        // Runs before the request is built, so the login updates happen on every chat-ready
        // attempt, whether the attempt succeeds or not.
        ConditionTaskServiceInitTask.onLoginUpdates()
        return suspendCoroutine { cont ->
            val bizId = ChatBadgeStore.lastMsgBizIdLiveData.value
            // At most one bizId is sent: the badge store's last-message bizId if it has one,
            // otherwise an empty list.
            val bizIds: List<Int> = if (bizId != null) listOf(bizId) else emptyList()
            val lastReceivedId = ChatBadgeStore.lastReceivedIdLiveData.value
            val request = ChatReadyCommand(lastConnectTime, lastReceivedId, false, false, bizIds)
            // The coroutine stays suspended until the listener resumes cont from onFailure or
            // onSuccess.
            request.send(ChatReadyListener(request, cont))
        }
    }

    /**
     * init chat SDK
     */
    fun initChat(chatBridge: ProfileConfig) {
        ChatContext.setBridge(chatBridge)
        ConditionTaskServiceInitTask.init()
        ChatContext.okTcpService.start()
    }

    /**
     * mark the chats tracked by the badge store as read;
     * called after chat ready succeeds
     */
    fun markChatsRead() {
        // Any exception is swallowed, so a failing mark-read never stops the ready response from
        // being delivered. However, chats after the failing one are skipped.
        runCatching {
            ChatBadgeStore.getChatsNeedClear().forEach { chat ->
                ChatRepo.markRead(
                    conversationID = chat.conversationId,
                    messageId = chat.lastMsgId,
                    bizId = chat.bizId
                )
            }
        }
    }

    /**
     * add new msg observer
     */
    fun addNewMsgObserver(callback: Store) {
        ChatRepo.registerPushCallback(object : MessageCallback {
            override fun onMessage(data: Message<*, *>) {
                // The handling is launched on the main thread, so the badge update and the store
                // callback run there rather than on the push callback's thread.
                launchOnMain {
                    ChatLogger.log("NewMsgArriveObserver: new msg onArrived")
                    val dbMsg: ChatMessageEntity = ChatMsgMapper.toEntity(data as ChatMsg)
                    val msg = ChatMessageParser.parseChatMessage(dbMsg)
                    // Only messages whose sequence passes isActiveStatus update the badge store
                    // and reach the store callback. All others are only logged.
                    if (msg.sequence.isActiveStatus()) {
                        ChatBadgeStore.onMessageArrived(dbMsg.conversationId, dbMsg.bizId)
                        callback.onNewMessage(msg)
                    } else {
                        ChatLogger.log("non-supported bizId[${msg.sequence}]" +
                                " for msg[${msg.createTime}]")
                    }
                }
            }
        })
    }

    /**
     * Bridges ResponseCallback2 to the suspended sendChatReady coroutine. It keeps the request so
     * that a failure response can carry its request id.
     */
    class ChatReadyListener(val request: ChatReadyCommand,
                            val continuation: Continuation<ResponseCommon>) : ResponseCallback2<ResponseCommon> {

        override fun onFailure(error: ErrorInfo?) {
            ChatLogger.log("onFailure() >>> send chat ready failure, code:" + error?.code + " msg:" + error?.msg)
            // A failure resumes normally rather than with an exception. The errcode is the error's
            // code, or the ordinal of TCPError.UNKNOWN when the error or its code is null, and
            // timestamp and msgid are set to -1.
            continuation.resume(ResponseCommon.Builder()
                .requestid(request.checkListener()?.requestId())
                .errcode(error?.code ?: TCPError.UNKNOWN.ordinal)
                .timestamp(-1)
                .msgid(-1)
                .err_message("")
                .debug_msg("")
                .msg_opt(0).build())
        }

        override fun onSuccess(response: ResponseCommon) {
            ChatLogger.logLazy { "onSuccess() >>> send chat ready success, rst.code[${response.errcode}]" }
            // Chats are marked read before resuming, even when the response carries a non-zero
            // errcode, because errcode is not checked here.
            markChatsRead()
            continuation.resume(response)
        }
    }
}
