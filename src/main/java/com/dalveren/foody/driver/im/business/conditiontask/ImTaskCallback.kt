/*
 * Turns the callbacks of a chat send request into status changes on the stored message. Each
 * callback runs its work inside launchOnMain, finds the message by request id and does nothing if
 * there is none. A start sets the message to pending, an error or cancel marks it failed, and a
 * success marks it sent. An image message only counts as sent after two retried runs move it from
 * STATE_CONVERTED through STATE_PRE_CONVERTED to STATE_PRE. Both success and failure save the
 * message and refresh the conversation's failed-count badge.
 */
package com.dalveren.foody.driver.im.business.conditiontask

import app.eventbus.RequestCallback
import com.dalveren.foody.driver.conditiontask.internal.utils.launchOnMain
import com.dalveren.foody.driver.im.ChatContext
import com.dalveren.foody.driver.im.badge.ChatBadgeStore
import com.dalveren.foody.driver.im.business.ChatRepo
import com.dalveren.foody.driver.im.business.network.error.ServerException
import com.dalveren.protocol.action.Errcode
import com.dalveren.protocol.action.ResponseCommon
import chat.ChatLogger
import app.chat.store.ChatMessageEntity
import app.chat.store.isImageMessage
import app.chat.store.isTextMessage
import chat2.ChatRequest
import com.dalveren.foody.driver.id.R
class ImTaskCallback : RequestCallback<ChatRequest, ResponseCommon> {

    /**
     * A message already pending keeps its old timestamp. Any other status is reset to pending with
     * a fresh timestamp from ChatContext.timeProvider, so a resent message carries its new send
     * time.
     */
    override fun onStart(req: ChatRequest) {
        launchOnMain {
            val oldMsg: ChatMessageEntity? = ChatRepo.getMsgByRequestId(req.requestId)
            if (oldMsg != null) {
                ChatLogger.logLazy(oldMsg.requestId) {
                    "IMServiceSendChatReq ${req.requestId} has been dispatched."
                }
                // skip update PENDING status
                if (oldMsg.status != STATUS_PENDING) {
                    ChatLogger.logLazy(oldMsg.requestId) { "Reset msg status from ${oldMsg.status} to PENDING." }
                    // set new timestamp
                    oldMsg.timestamp = ChatContext.timeProvider.invoke()
                    markPending(oldMsg)
                }
            }
        }
    }

    override fun onError(req: ChatRequest, error: Exception) {
        launchOnMain {
            val oldMsg: ChatMessageEntity? = ChatRepo.getMsgByRequestId(req.requestId)
            if (oldMsg != null) {
                // An error that arrives after the message was confirmed is ignored, so it cannot
                // overwrite the sent state.
                if (oldMsg.status == STATUS_SUCCESS) {
                    ChatLogger.logLazy { "Msg status is success, skip mark failed option." }
                    return@launchOnMain
                }
                ChatLogger.log("Msg sent failed, update status.", oldMsg.requestId)
                markFailed(oldMsg, error)
            }
        }
    }

    override fun onCancel(req: ChatRequest) {
        launchOnMain {
            val oldMsg: ChatMessageEntity? = ChatRepo.getMsgByRequestId(req.requestId)
            if (oldMsg != null) {
                ChatLogger.log("Msg send timeout, update status.", oldMsg.requestId)
                // No error is passed, so the message always ends in plain STATUS_FAIL, with no
                // error text set.
                markFailed(oldMsg)
            }
        }
    }

    override fun onSuccess(req: ChatRequest, resp: ResponseCommon) {
        launchOnMain {
            val oldMsg: ChatMessageEntity? = ChatRepo.getMsgByRequestId(req.requestId)
            oldMsg ?: return@launchOnMain
            // A message that is neither image nor text is left unchanged.
            when {
                oldMsg.isImageMessage() -> {
                    // An imageState other than the three known stages matches no branch, so
                    // nothing is saved or retried.
                    when (oldMsg.imageState) {
                        STATE_PRE -> {
                            ChatLogger.log("Img sent success, update status.", oldMsg.requestId)
                            markSuccess(oldMsg, resp)
                        }
                        // Worked chain: a success at stage 1 saves stage 2 and retries. A success
                        // at stage 2 saves stage 0 and retries. A success at stage 0 marks the
                        // message sent. The stage is always saved before the retry is requested.
                        STATE_CONVERTED -> {
                            oldMsg.imageState = STATE_PRE_CONVERTED
                            ChatRepo.insertChatMsg(oldMsg)
                            ChatLogger.log("Img convert success, reRun task.", oldMsg.requestId)
                            ConditionServices.imService.retry(oldMsg.requestId)
                        }
                        STATE_PRE_CONVERTED -> {
                            oldMsg.imageState = STATE_PRE
                            ChatRepo.insertChatMsg(oldMsg)
                            ChatLogger.log("Img upload success, reRun task.", oldMsg.requestId)
                            ConditionServices.imService.retry(oldMsg.requestId)
                        }
                    }
                }
                oldMsg.isTextMessage() -> {
                    ChatLogger.log("Text sent success, update status.", oldMsg.requestId)
                    markSuccess(oldMsg, resp)
                }
            }
        }
    }

    private suspend fun markFailed(message: ChatMessageEntity, error: Exception? = null) {
        // A ServerException whose code matches CHAT_CANCELORDER_WARNING gives status 5, and any
        // other server error gives 4. Every other error, or no error at all, gives 2.
        if (error is ServerException) {
            message.status = if (error.code == Errcode.CHAT_CANCELORDER_WARNING.value)
                STATUS_FAIL_ALERT else STATUS_SERVER_FAIL
            val str = error.message
            // Only non-blank text replaces errorContent. A null message gets the generic string
            // resource instead, and blank text leaves the earlier errorContent as it was.
            if (str != null && str.isNotEmpty() && !str.isBlank()) {
                message.errorContent = str
            }
            if (str == null) message.errorContent =
                ChatContext.context.getString(R.string.foody_chat_send_fail_error)
        } else {
            message.status = STATUS_FAIL
        }
        ChatRepo.insertChatMsg(message)
        updateFailedCount(message)
    }

    private suspend fun markPending(dbMessage: ChatMessageEntity) {
        dbMessage.status = STATUS_PENDING
        ChatRepo.insertChatMsg(dbMessage)
    }

    /**
     * Adopts the server timestamp when the local one differs from it by more than [TIME_ELAPSE].
     */
    private fun ChatMessageEntity.syncTimestamp(resp: ResponseCommon): ChatMessageEntity {
        val timestamp = resp.timestamp
        timestamp ?: return this
        // The server value is treated as seconds. Example: local 1,000,000 ms against server 1,100
        // s (1,100,000 ms) gives a margin of 100,000, which is over 60,000, so the server time is
        // adopted. Against server 1,000 s the margin is 0, and the local time stays.
        val margin = Math.abs(this.timestamp - timestamp * 1000L)
        ChatLogger.log("Local db timestamp: ${this.timestamp}, server timestamp: ${(timestamp * 1000L)}, margin: $margin")
        if (margin > TIME_ELAPSE) {
            this.timestamp = timestamp * 1000L
        }
        return this
    }

    private suspend fun markSuccess(
        dbMessage: ChatMessageEntity,
        resp: ResponseCommon,
    ) {
        // Status, timestamp, server msgid and opt are all set before the insert. The saved row and
        // the conversation update therefore both use the server message id.
        dbMessage.status = STATUS_SUCCESS
        dbMessage.syncTimestamp(resp)

        resp.msgid?.let { dbMessage.messageId = it.toLong() }

        resp.msg_opt?.let { dbMessage.opt = it.toInt() }

        ChatLogger.logLazy(dbMessage.requestId) {
            "Send text msg success"
        }
        ChatRepo.insertChatMsg(dbMessage)
        updateMessageState(dbMessage)
        updateFailedCount(dbMessage)
        // cancel Task
        ConditionServices.imService.cancel(dbMessage.requestId)
    }

    private suspend fun updateMessageState(dbMessage: ChatMessageEntity) {
        ChatRepo.updateConversationLastMsgId(
            dbMessage.conversationId,
            dbMessage.messageId,
            dbMessage.bizId
        )
    }

    private suspend fun updateFailedCount(message: ChatMessageEntity) {
        // A null count leaves the badge untouched.
        ChatRepo.getFailedMsgCount(message.conversationId)?.let { count ->
            ChatBadgeStore.onSendFail(
                message.conversationId,
                message.bizId,
                count
            )
        }
    }

    companion object {
        /**
         * Values of the stored message status field. They are compared in onStart and onError and
         * written by the mark methods.
         */
        private const val STATUS_SUCCESS = 0
        private const val STATUS_PENDING = 1
        private const val STATUS_FAIL = 2
        private const val STATUS_SERVER_FAIL = 4
        private const val STATUS_FAIL_ALERT = 5

        /**
         * Image upload stages, kept in imageState and advanced by onSuccess.
         */
        private const val STATE_PRE = 0
        private const val STATE_CONVERTED = 1
        private const val STATE_PRE_CONVERTED = 2

        /**
         * check time elapse. ms
         */
        private const val TIME_ELAPSE = 60 * 1000
    }
}
