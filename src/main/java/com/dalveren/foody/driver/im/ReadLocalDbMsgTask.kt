/*
 * Keeps the chat list in step with the local database. It collects the latest-message stream for
 * the view model's conversation and bizId, skips repeated equal lists, and passes each new list to
 * updateMsgListFromDb.
 */
package com.dalveren.foody.driver.im

import chat.ChatLogger
import com.dalveren.android.base.common.safelyCollect
import com.dalveren.foody.driver.im.business.ChatRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.isActive

private suspend fun readLocalDbMsgTask(
    scope: CoroutineScope,
    viewModel: BaseChatViewModel
) {
    // If observeLatestMsgs returns null, the safe calls skip collection and the function returns
    // at once.
    ChatRepo.instance
            .observeLatestMsgs(viewModel.conversationId, viewModel.bizId)
            ?.distinctUntilChanged()
            ?.safelyCollect(FlowCollector { dbMsgList ->
                if (scope.isActive) {
                    ChatLogger.instance.logLazy { "Db trigger updates, coroutine : $scope" }
                    // A null list from the database is passed on as an empty list.
                    viewModel.runByVmMain { viewModel.updateMsgListFromDb(dbMsgList ?: listOf(), viewModel.bizId) }
                }
            })
}
