package com.dalveren.foody.driver.im

/**
 * Function object forwarding deletion events to viewModel with arguments passed unchanged.
 */
private class ConversationDeletedHandler(
    private val viewModel: BaseChatViewModel
) : (bizId: Int, conversationId: Long) -> Unit {

    override fun invoke(bizId: Int, conversationId: Long) {
        viewModel.onConversationDeleted(bizId, conversationId)
    }

}
