/*
 * Logs the change, then switches the view model's chat state to READ_ONLY, without using the given
 * scope.
 */
package com.dalveren.foody.driver.im

import chat.ChatLogger
import kotlinx.coroutines.CoroutineScope

private class ConversionIdReadOnlyUpdate(
    private val viewModel: BaseChatViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ChatLogger.log("orderToConversationId() >>> switch chat state to [READ_ONLY], conversationId=${viewModel.conversationId}")
        // The state is set directly, so the caller must run this on the main thread.
        viewModel.chatStateLiveData.value = BaseChatViewModel.ChatState.READ_ONLY
    }
}
