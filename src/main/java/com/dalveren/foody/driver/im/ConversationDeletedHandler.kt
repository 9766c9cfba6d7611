/*
 * Forwards a (bizId, conversationId) callback unchanged to the held view model's
 * onConversationDeleted.
 */
package com.dalveren.foody.driver.im

private class ConversationDeletedHandler(
    private val receiver: BaseChatViewModel,
) : Function2<Int, Long, Unit> {
    override fun invoke(bizId: Int, conversationId: Long) =
        receiver.onConversationDeleted(bizId, conversationId)
}
