/*
 * Sets up a conversation through the view model, with an optional preparation step before its data
 * is loaded.
 */
package com.dalveren.foody.driver.im

private suspend fun initConversationTask(viewModel: BaseChatViewModel, conversationId: Long, bizId: Int) {
    // bizId 6 skips the preparation step
    if (bizId != 6) {
        viewModel.prepareConversation(conversationId, bizId)
    }
    // Runs for every bizId, after prepareConversation when that was called.
    viewModel.initConversationData(conversationId, bizId)
}
