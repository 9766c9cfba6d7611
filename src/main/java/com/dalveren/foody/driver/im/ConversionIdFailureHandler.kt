/*
 * Maps a failure exception onto the view model's chat state and error LiveData. Server code
 * 15506000 gives DELETED, while any other server code or other exception gives INIT_FAILED. The
 * state is set directly, so this must run on the main thread.
 */
package com.dalveren.foody.driver.im

import chat.ChatLogger
import com.dalveren.foody.driver.im.business.network.error.ServerException
import com.dalveren.foody.driver.im.business.network.error.UnknownException
import kotlinx.coroutines.CoroutineScope

private class ConversionIdFailureHandler(
    private val exception: Exception,
    private val viewModel: BaseChatViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (exception) {
            is ServerException -> {
                when (exception.code) {
                    // the conversation does not exist
                    15506000 -> {
                        ChatLogger.log("orderToConversationId() >>> switch chat state to [DELETED] due to " +
                                "ERROR_CONVERSATION_NOT_EXISTS")
                        viewModel.chatStateLiveData.value = BaseChatViewModel.ChatState.DELETED
                    }
                    else -> {
                        ChatLogger.log("orderToConversationId() >>> switch chat state to [DELETED] due to code=${exception.code}, msg=${exception.message}")
                        viewModel.chatStateLiveData.value =
                            BaseChatViewModel.ChatState.INIT_FAILED
                    }
                }
                // postValue delivers asynchronously on the main thread, so observers see the new
                // chat state before this error arrives.
                viewModel.errorLiveData.postValue(exception)
            }
            else -> {
                ChatLogger.log("orderToConversationId() >>> switch chat state to [DELETED] due to ex: ${exception.message}")
                viewModel.chatStateLiveData.value = BaseChatViewModel.ChatState.INIT_FAILED
                // Non-server exceptions are wrapped in UnknownException and set at once, while
                // server exceptions are posted as they are.
                viewModel.errorLiveData.value = UnknownException(exception)
            }
        }
    }
}
