/*
 * Fetches one conversation's details from ChatRepo and publishes the outcome to the view model's
 * LiveData. A failure is posted as an error, and server code 15506000 also moves the chat to
 * DELETED. On success, the biz id decides which order or buyer id to take from the info. A
 * non-blank id is saved on the IO dispatcher before the main-thread updates publish the info and
 * pick the chat state: ENDED, DELETED or READY.
 */
package com.dalveren.foody.driver.im

import chat.ChatLogger
import com.dalveren.foody.driver.im.business.ChatRepo
import com.dalveren.foody.driver.im.business.network.bff.models.ConversationID
import com.dalveren.foody.driver.im.business.network.error.ServerException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import app.result3.Result2
import app.threading.HandlerDispatchers

private class ConversationInfoLoader(
    private val viewModel: BaseChatViewModel,
    private val conversationId: Long,
    private val bizId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The repository keys conversations by a string id plus biz id, so the Long id is turned
        // into text here.
        val conv = ConversationID(conversationId.toString(), bizId)
        when (val result =
            ChatRepo.getConversation(conv)) {
            is Result2.Failure -> {
                val ex = result.exception
                // LiveData values set with value must be set on the main thread, hence runOnMain
                // for both the error and the state.
                viewModel.runOnMain {
                    viewModel.errorLiveData.value = ex
                    // 15506000: the conversation does not exist
                    if (ex is ServerException && ex.code == 15506000) {
                        ChatLogger.log(
                            "getConversationInfo() >>> switch chat state to [DELETED] due to " +
                                    "ERROR_CONVERSATION_NOT_EXISTS"
                        )
                        viewModel.chatStateLiveData.value =
                            BaseChatViewModel.ChatState.DELETED
                    }
                }
            }
            is Result2.Success -> {
                val conversationInfo = result.data
                val convInfo = conversationInfo.convInfo
                var orderId = ""
                var buyerId = ""
                // Only biz ids 1, 4 and 6 yield an id. For example, bizId=6 with buyerId 42 gives
                // buyerId "42" and an empty orderId. Any other biz id leaves both empty.
                when (bizId) {
                    1 -> orderId =
                        convInfo?.convInfoContent?.foodConvInfo?.orderId ?: ""
                    4 -> orderId = convInfo?.convInfoContent?.spxConvInfo?.orderId ?: ""
                    6 -> buyerId =
                        convInfo?.convInfoContent?.buyerDriverConvInfo?.buyerId?.toString() ?: ""
                    else -> ChatLogger.log("getConversationInfo() >>> unsupported bizId=$bizId")
                }
                // Skips the save when neither id was found, such as with a null convInfo or an
                // unsupported biz id.
                if (orderId.isNotBlank() || buyerId.isNotBlank()) {
                    // withContext suspends until the save returns, so the database write finishes
                    // before the LiveData updates below.
                    withContext(HandlerDispatchers.io()) {
                        ChatRepo.saveDBConversation(
                            conversationId,
                            orderId,
                            buyerId,
                            bizId
                        )
                    }
                }
                viewModel.runOnMain {
                    // A missing convInfo is still published, as a Failure, so observers get an
                    // answer either way.
                    if (convInfo == null) {
                        viewModel.convInfoLiveData.value =
                            Result2.Failure(IllegalArgumentException("empty convInfo at response body"))
                    } else {
                        viewModel.convInfoLiveData.value = Result2.Success(convInfo)
                    }
                    // Branch order matters: readOnly is checked first, so a read-only conversation
                    // with lastClearTime > 0 still ends up ENDED.
                    viewModel.chatStateLiveData.value = when {
                        conversationInfo.readOnly -> {
                            ChatLogger.log("getConversationInfo() >>> switch chat state to [ENDED] due to read only")
                            BaseChatViewModel.ChatState.ENDED
                        }
                        conversationInfo.lastClearTime > 0 -> {
                            ChatLogger.log(
                                "getConversationInfo() >>> switch chat state to [DELETED] due to " +
                                        "last_clear_time=${conversationInfo.lastClearTime}"
                            )
                            // Gives observers the same code as a missing conversation, 15506000,
                            // and sets it before the state changes to DELETED.
                            viewModel.errorLiveData.value = ServerException(
                                "last_clear_time=${conversationInfo.lastClearTime}",
                                15506000
                            )
                            BaseChatViewModel.ChatState.DELETED
                        }
                        else -> {
                            ChatLogger.log("getConversationInfo() >>> switch chat state to [READY]")
                            BaseChatViewModel.ChatState.READY
                        }
                    }
                }
            }
        }
    }
}
