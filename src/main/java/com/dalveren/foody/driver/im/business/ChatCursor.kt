/*
 * Holds paging state for loading chat messages: a pending message count, whether local storage may
 * hold more, and where remote id sync continues. Callers register a request id before sending a
 * GetChatMessageIdsRequest. The matching response then moves the cursor to the last returned id,
 * or ends sync if the list is empty. Unregistered or already handled responses are dropped.
 * shouldLoadRemote is true only once sync has ended and no local messages remain. reset restores
 * the start values but leaves registered request ids in place.
 */
package com.dalveren.foody.driver.im.business

import chat.ChatLogger
import com.dalveren.foody.driver.im.business.network.coreserver.models.GetChatMessageIdsRequest
import com.dalveren.protocol.action.ResponseChatMsgid
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ChatCursor {

    sealed class SyncInfo {
        object NoMoreMessage : SyncInfo() {
            override fun toString() = "NoMoreMessage"
        }

        data class HasMoreMessage(val cursorMessageId: Long) : SyncInfo()
    }

    companion object {
        const val defaultPageSize = 20
    }

    private val mutex = Mutex()
    /**
     * Starts at defaultPageSize. No method here lowers it; only reset brings it back down.
     */
    var pendingCount = AtomicInteger(defaultPageSize)
        private set
    private val validRequestIds = mutableSetOf<String>()

    private var hasMoreLocalMessage = true

    private var syncInfo: SyncInfo = SyncInfo.HasMoreMessage(0L)

    /**
     * Returns 0 both before any sync and after sync has ended.
     */
    fun getCursorMessageId() = (syncInfo as? SyncInfo.HasMoreMessage)?.cursorMessageId ?: 0L

    fun increaseCount(increase: Int) {
        // Unlike addPendingCount, this does nothing once local messages are exhausted.
        if (!hasMoreLocalMessage) return
        pendingCount.getAndAdd(increase)
    }

    suspend fun onReceivedSyncMessageIdData(req: GetChatMessageIdsRequest, resp: ResponseChatMsgid) {
        mutex.withLock {
            // Ignore responses to requests that are no longer tracked
            if (!validRequestIds.remove(req.header.requestId)) return

            syncInfo = if (resp.msgid.isEmpty()) {
                SyncInfo.NoMoreMessage
            } else {
                // The oldest returned id becomes the next cursor: ids [9, 8, 7] give cursor 7.
                val cursorMessageId = resp.msgid.last()
                SyncInfo.HasMoreMessage(cursorMessageId)
            }

            ChatLogger.log("Update messageSyncInfo to : $syncInfo")
        }
    }

    fun reset() {
        syncInfo = SyncInfo.HasMoreMessage(0L)
        hasMoreLocalMessage = true
        pendingCount.set(defaultPageSize)
    }

    suspend fun addValidRequestId(requestId: String) {
        mutex.withLock {
            validRequestIds.add(requestId)
        }
    }

    suspend fun removeValidRequestId(requestId: String) {
        mutex.withLock { validRequestIds.remove(requestId) }
    }

    fun setHasMoreLocalMessage(hasMoreLocal: Boolean) {
        hasMoreLocalMessage = hasMoreLocal
        ChatLogger.log("Update hasMoreLocalMessage to $hasMoreLocal")
    }

    fun shouldLoadRemote() = !hasMoreSyncMessage() && !hasMoreLocalMessage

    fun hasMoreSyncMessage() = syncInfo !is SyncInfo.NoMoreMessage

    fun addPendingCount(increase: Int) {
        pendingCount.getAndAdd(increase)
    }
}
