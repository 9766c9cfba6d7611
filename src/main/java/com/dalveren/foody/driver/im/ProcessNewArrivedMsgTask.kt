/*
 * Handles a newly arrived chat message for the open chat. Messages for another conversation are
 * logged and dropped. Others are saved, the shown list is refreshed, and the conversation may then
 * be marked read.
 */
package com.dalveren.foody.driver.im

import app.chat.store.ChatMsgMapper
import chat.ChatLogger
import com.dalveren.foody.driver.im.business.ChatRepo
import com.dalveren.protocol.action.ChatMsg

private suspend fun processNewArrivedMsgTask(viewModel: BaseChatViewModel, chatMsg: ChatMsg) {
    ChatLogger.instance.logLazy(chatMsg.requestid) {
        "Chat arrived, msg: $chatMsg"
    }
    val conversationId = chatMsg.conversation_id
    // A message with no conversation id is dropped the same way as one from another conversation.
    if (conversationId == null || conversationId != viewModel.conversationId) {
        ChatLogger.instance.logMessage(
            "Not the same conversation, this: ${chatMsg.conversation_id}, " +
                    "current: ${viewModel.conversationId}"
        )
        return
    }
    viewModel.msgPager.setLoadState(1)
    viewModel.apply {
        val dbMsg = ChatMsgMapper.toEntity(chatMsg)
        runByVmMain { saveArrivedMsg(dbMsg) }
        // If the message belongs to the current conversation, older messages are fetched.
        // Otherwise the pager's current page is reloaded.
        if (isCurrentConversationMsg(chatMsg)) {
            fetchOlderMsgs()
        } else {
            loadMsgsFromPage(msgPager.currentPageRef().get())
        }
    }
    // Marking read happens only after the refresh, and only when shouldMarkRead allows it.
    if (viewModel.shouldMarkRead()) {
        ChatRepo.instance.markRead(viewModel.conversationId)
    }
}
