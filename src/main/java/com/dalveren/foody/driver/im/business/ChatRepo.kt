/*
 * Gathers the driver app's chat data access into one singleton that joins three sources: HTTP
 * conversation queries through ChatHttpService, message fetches and pushes over okTcpService, and
 * the local chat database reached through ChatDbProvider. Fetched or pushed messages are saved
 * first, and only then is the conversation row's last message id moved forward, and only when the
 * new id is larger. Every database step goes through getChatMsgDao or getConversationDao, so when
 * no database is available those calls are skipped or give a default such as null, 0 or an empty
 * list. The object also keeps in-memory state shared across threads: the conversations whose pull
 * failed, the read-only flags of synced conversations, and the conversation open on screen.
 */
package com.dalveren.foody.driver.im.business

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import chat.ChatLogger
import app.chat.ConvInfoOption
import app.chat.ConversationIdsRequest
import app.chat.ConversationInfo
import app.chat.Conversations
import app.chat.InfoOption
import chatrequest.ChatMsgContentRequest
import app.result3.Result2
import app.chat.store.ChatDbProvider
import app.chat.store.ChatMsgMapper
import app.chat.store.ChatMessageDao
import app.chat.store.ChatMessageEntity
import app.chat.store.ConversationDao
import app.chat.store.ConversationEntity
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.conditiontask.internal.utils.launchOnMain
import com.dalveren.foody.driver.im.ChatContext
import com.dalveren.foody.driver.im.badge.ChatBadgeStore
import com.dalveren.foody.driver.im.business.conditiontask.ConditionServices
import com.dalveren.foody.driver.im.business.network.bff.ChatHttpService
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.dalveren.foody.driver.im.business.network.bff.models.ConversationBasicInfo
import com.dalveren.foody.driver.im.business.network.bff.models.ConversationID
import com.dalveren.foody.driver.im.business.network.coreserver.models.GetChatMessageIdsRequest
import com.dalveren.protocol.action.ChatMsg
import com.dalveren.protocol.action.ResponseChatMsg
import com.dalveren.protocol.action.ResponseChatMsgid
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.ConcurrentHashMap
import order.status.isActiveStatus
import app.wire.callback.MessageCallback

object ChatRepo {
    /**
     * Returns the object itself, so callers can write ChatRepo.instance as well as ChatRepo.
     */
    val instance get() = this
    private val okTcpService by LazyFactory.create {
        ChatContext.okTcpService
    }

    private val imConditionService by LazyFactory.create {
        ConditionServices.imService
    }

    private val httpService by LazyFactory.create {
        ChatHttpService()
    }

    /**
     * Keeps the order in which each bizId first appears and keeps duplicate ids, e.g. [(1,"a"),
     * (4,"b"), (1,"c")] becomes [Conversations(1, [a, c]), Conversations(4, [b])].
     */
    private fun groupConversationsByBizId(DBConversationIDs: List<ConversationID>): List<Conversations> {
        return DBConversationIDs
            .groupBy { it.bizId }
            .map { (bizId, convList) ->
            Conversations(
                bizId = bizId,
                conversationIds = convList.map {
                    it.conversionId
                }
            )
        }
    }

    /**
     * Blocks on the HTTP call. One InfoOption is built for bizId 1, one for 4 and one for 6, each
     * only if some id in the list has that bizId. An option whose bizId is absent stays null, and
     * no other bizId gets an option.
     */
    @WorkerThread
    fun fetchConversations(conversationIDs: List<ConversationID>, needConvInfo: Boolean, needDriverInfo: Boolean, needShopeeUserInfo: Boolean): Result2<List<ConversationInfo>> {
        val convInfoReq = ConvInfoOption(
            shopeeFoodOption = if (conversationIDs.any { it.bizId ==1 })
                InfoOption(
                    hideCustomerInfo = needDriverInfo,
                    hideSearchButton = needShopeeUserInfo
                ) else null,
            spxInstantOption = if (conversationIDs.any { it.bizId == 4 }) InfoOption(
                hideCustomerInfo = needDriverInfo,
                hideSearchButton = needShopeeUserInfo
            ) else null,
            buyerFoodDriverOption = if (conversationIDs.any { it.bizId == 6 }) InfoOption(
                hideCustomerInfo = needDriverInfo,
                hideSearchButton = needShopeeUserInfo
            ) else null
        )

        // The ids go to the server grouped per bizId, so one request covers conversations of
        // several businesses.
        val req = ConversationIdsRequest(
            groupConversationsByBizId(conversationIDs),
            false,
            needConvInfo,
            convInfoReq
        )
        val result2 = httpService.getConversationListByIds2(req)
        return when (result2) {
            is Result2.Failure -> {
                // Rewraps the failure to change the result type; the exception is passed through
                // unchanged.
                Result2.Failure(result2.exception)
            }

            is Result2.Success -> {
                val grouped = result2.data.conversations
                // Each server conversation maps to one ConversationInfo. A missing lastClearTime
                // becomes 0.
                Result2.Success(grouped.map {
                    ConversationInfo(
                        bizId = it.bizId,
                        conversationId = it.conversationID,
                        readOnly = it.readOnly,
                        convInfo = it.convInfo,
                        lastClearTime = it.lastClearTime?.safelyToLong() ?: 0L
                    )
                })
            }
        }
    }

    /**
     * The server's unread count of one conversation; null when the request fails or the
     * conversation is not in the answer.
     */
    @WorkerThread
    fun getUnreadCount(conversationId: Long, bizId: Int): Int? {
        // Asks only about this one conversation. The answer is matched by the id's decimal string,
        // so 42 matches "42".
        val req = ConversationIdsRequest(
            bizConvs = listOf(Conversations(bizId, listOf(conversationId.toString()))),
            needUnreadInfo = true
        )
        val result = httpService.getConversationListByIds2(req)
        if (result !is Result2.Success) return null
        return result.data.conversations.find { it.conversationID == conversationId.toString() }?.unreadCount
    }

    @WorkerThread
    suspend fun batchGetLastMsgByConversationId(conversationIds: Set<Long>): List<ChatMessageEntity> {
        // With no database the DAO is null and this gives an empty list, the same as having no
        // stored messages.
        val result = getChatMsgDao()?.findLastMessagesByConversationIds(conversationIds)
        return result ?: emptyList()
    }

    suspend fun clearLocalConversion(conversationID: Long) {
        // The conversation row is removed before its messages. With no database both deletes are
        // skipped silently.
        getConversationDao()?.deleteByConversationId(conversationID)
        getChatMsgDao()?.deleteByConversationId(conversationID)
    }

    suspend fun sendImageMessage(localPath: String, conversationID: Long, bizId: Int): ChatMessageEntity? {
        // Sending is handed to the condition service, and its result, including null, is returned
        // as is.
        return imConditionService.sendImageMsg(localPath, conversationID, bizId)
    }

    suspend fun sendTextMessage(text: String, conversationID: Long, bizId: Int): ChatMessageEntity? {
        return imConditionService.sendTextMsg(text, conversationID, bizId)
    }

    @AnyThread
    fun registerPushCallback(callback: MessageCallback) {
        // Registers the callback under code 13 on the TCP service. Removal below takes only the
        // callback, not the code.
        okTcpService.registerCallback(13, callback)
    }

    @AnyThread
    fun removePushCallback(callback: MessageCallback) {
        okTcpService.removeCallback(callback)
    }

    suspend fun fetchChatMsgContent(req: ChatMsgContentRequest) : ResponseChatMsg ? = try {
        // The cast is inside the try, so a reply of another type throws ClassCastException and
        // also ends as a logged null.
        okTcpService.send(req) as ResponseChatMsg
    } catch (e: Exception) {
        ChatLogger.log("fetchChatMsgContent() failed, error msg: ${e.message}")
        null
    }

    suspend fun fetchChatMsgIds(req: GetChatMessageIdsRequest) : ResponseChatMsgid ? = try {
        okTcpService.send(req) as ResponseChatMsgid
    } catch (e: Exception) {
        ChatLogger.log("fetchChatMsgIds() failed, error msg: ${e.message}")
        null
    }

    /**
     * The message ids the request asks for (newest first from its fromMsgId, 0 for the newest). Unlike
     * fetchChatMsgIds, a failed request keeps its exception (a ServerException carries the code).
     */
    suspend fun pullMessage(req: GetChatMessageIdsRequest): Result2<ResponseChatMsgid> = try {
        // A reply of the wrong type fails the cast inside the try and becomes a Failure, just like
        // a network error.
        Result2.Success(okTcpService.send(req) as ResponseChatMsgid)
    } catch (e: Exception) {
        ChatLogger.log("pullMessage() failed, conversationId: ${req.conversationId}, error msg: ${e.message}")
        Result2.Failure(e)
    }

    /** Conversations whose last message pull failed; markOldLoad clears the mark. */
    private val unavailableConversations = ConcurrentHashMap.newKeySet<Long>()

    fun markError(conversationId: Long) {
        // Adding an id that is already marked changes nothing, and the set is safe to use from
        // several threads.
        unavailableConversations.add(conversationId)
    }

    fun isConversationUnavailable(conversationId: Long) = conversationId in unavailableConversations

    /** A pull succeeded: the conversation is usable again. */
    fun markOldLoad(conversationId: Long) {
        unavailableConversations.remove(conversationId)
    }

    /**
     * Fetches the contents of the given message ids and stores them. The conversation's last
     * message id moves forward only while a newer message arrives. False when the fetch fails.
     */
    suspend fun resolveMessage(conversationId: Long, msgIds: List<Long>, bizId: Int): Boolean {
        // No ids means nothing to fetch. This counts as success without a network round trip.
        if (msgIds.isEmpty()) return true
        val resp = fetchChatMsgContent(ChatMsgContentRequest(msgIds)) ?: return false
        val entities = resp.msg.map { ChatMsgMapper.toEntity(it) }
        saveMsgToDb(entities)
        // An empty reply stores nothing and leaves the last message id alone.
        val lastMsgId = entities.maxOfOrNull { it.messageId } ?: return true
        val stored = getDbConversation(conversationId)?.lastMessageId ?: 0L
        // Example: stored 100 and fetched ids 97..98 leave 100 in place, while fetched 101 moves
        // it to 101. A missing row counts as 0, so any positive id creates it.
        if (lastMsgId > stored) updateConversationLastMsgId(conversationId, lastMsgId, bizId)
        return true
    }

    /** Stores a message pushed by the core server and moves its conversation's last message id. */
    suspend fun processNewArrivedMsg(chatMsg: ChatMsg) {
        val entity = ChatMsgMapper.toEntity(chatMsg)
        // The message is saved before the comparison, so a late, older message is still stored.
        // With 120 stored, a push of 115 saves message 115 and keeps 120 as the last id.
        saveChatMsg(entity)
        val stored = getDbConversation(entity.conversationId)?.lastMessageId ?: 0L
        if (entity.messageId > stored) updateConversationLastMsgId(entity.conversationId, entity.messageId, entity.bizId)
    }

    /** The conversation's card info; a conversation the server has no card for is a Failure. */
    @WorkerThread
    fun getConversationInfo(conversationId: Long, bizId: Int): Result2<ConvInfo> {
        // Uses getConversation's defaults, so conv info and user info are both requested. The copy
        // takes conversationId from the argument and isReadOnly from the conversation, overriding
        // the card's own values.
        return when (val result = getConversation(ConversationID(conversationId.toString(), bizId))) {
            is Result2.Failure -> result
            is Result2.Success -> result.data.convInfo
                ?.let { Result2.Success(it.copy(conversationId = conversationId, isReadOnly = result.data.readOnly)) }
                ?: Result2.Failure(IllegalStateException("Conversation $conversationId has no conv info"))
        }
    }

    /** Read-only flags of the conversations synced in this process, 1 for read-only, 0 otherwise. */
    private val conversationStatus = ConcurrentHashMap<Long, Int>()

    /**
     * Stores what the conversation info says: the row keyed by order id (by buyer id for bizId 6,
     * as ConversationIdAdapter keys it) and the read-only status readConversationStatus answers.
     */
    suspend fun syncConversation(info: ConversationBasicInfo) {
        // The flag is recorded before the database write, so readConversationStatus reflects it
        // even when saveDBConversation rejects the ids.
        conversationStatus[info.conversationId] = if (info.isReadOnly) 1 else 0
        saveDBConversation(
            info.conversationId,
            if (info.bizId == 6) "" else info.orderId ?: "",
            if (info.bizId == 6) info.uid else "",
            info.bizId,
        )
    }

    /** The status syncConversation stored: positive when read-only; 0 when read-write or not synced. */
    fun readConversationStatus(conversationId: Long): Int = conversationStatus[conversationId] ?: 0

    /** The conversation shown on the chat screen, as formatConversationId writes it; null before any. */
    @Volatile
    var enteredConversation: String? = null
        private set

    /**
     * Example: bizId 4, orderId "A1", uid 7 gives "4_A1_7". A null orderId is written as the text
     * null, giving "4_null_7".
     */
    fun formatConversationId(bizId: Int, orderId: String?, uid: Long): String = "${bizId}_${orderId}_$uid"

    @AnyThread
    fun onEnterConversation(conversationKey: String) {
        // The field is volatile and its setter is private, so this is the only writer, and readers
        // on other threads see the latest key.
        enteredConversation = conversationKey
        ChatLogger.log("onEnterConversation() >>> $conversationKey")
    }

    suspend fun getConversationByStartTime(startTime: Long): Set<Long> {
        // The DAO may return an id once per message; converting to a set leaves each conversation
        // once.
        return getChatMsgDao()?.findConversationIdsSince(startTime)?.toSet() ?: emptySet()
    }

    @WorkerThread
    fun getConversation(conversationID: ConversationID, needConvInfo: Boolean = true,
                        needShopeeUserInfo: Boolean = true,
                        needDriverInfo: Boolean = false
    ): Result2<ConversationInfo> {
        // The flags are passed in fetchConversations' order (driver before user), not in this
        // method's parameter order.
        val fetchConversations = fetchConversations(listOf(conversationID), needConvInfo, needDriverInfo, needShopeeUserInfo)
        return when (fetchConversations) {
            is Result2.Failure -> {
                Result2.Failure(fetchConversations.exception)
            }
            is Result2.Success -> {
                val status = fetchConversations.data
                    .find { it.conversationId == conversationID .conversionId }
                if (status != null) {
                    Result2.Success(status)
                } else {
                    Result2.Failure(IllegalArgumentException("Conversation: ${conversationID.conversionId} not found at result: $fetchConversations"))
                }
            }
            else -> {
                // Reached only if Result2 has cases other than Success and Failure.
                Result2.Failure(IllegalArgumentException("Unexpected return type"))
            }
        }
    }

    @AnyThread
    fun markRead(conversationID: Long) {
        // Runs on the main dispatcher. A conversation with no stored row is skipped entirely, with
        // no badge change and no network call.
        launchOnMain {
            val conversationEntity =
                getConversationDao()?.findByConversationId(conversationID) ?: return@launchOnMain
            // The local seen mark is set before the server call, so the badge clears at once
            // whatever the server answers.
            ChatBadgeStore.setLocalSeen(
                conversationId = conversationID,
                bizId = conversationEntity.bizId,
                msgId = conversationEntity.lastMessageId
            )
            val result = httpService.markRead2(
                conversationID = conversationID,
                lastMsgId = conversationEntity.lastMessageId,
                bizId = conversationEntity.bizId
            )
            // The badge store records the completed sync only on a true result. On failure only
            // the local seen mark set above remains.
            if (result) {
                ChatBadgeStore.syncComplete(
                    conversationId = conversationID,
                    bizId = conversationEntity.bizId,
                    msgId = conversationEntity.lastMessageId
                )
            }
        }
    }

    @AnyThread
    fun markRead(conversationID: Long, messageId: Long, bizId: Int) {
        // Unlike the one-argument overload, this marks up to the given id, needs no database row,
        // leaves the badge store alone and ignores the result.
        launchOnMain {
            httpService.markRead2(
                conversationID = conversationID,
                lastMsgId = messageId,
                bizId = bizId
            )
        }
    }

    @AnyThread
    fun cancelConditionTask(requestId: String) {
        ConditionServices.imService.cancel(requestId)
    }

    suspend fun getFailedMsgCount(conversationID: Long): Int? {
        // Null when no database is available, unlike the counts below, which fall back to 0.
        return getChatMsgDao()?.countMessagesWithStatus(conversationID)
    }

    suspend fun readLocalDbMsgSize(conversationID: Long, limit: Int): Int {
        // 0 when no database is available, the same answer as an empty conversation.
        return getChatMsgDao()?.countMessages(conversationID, limit) ?: 0
    }

    suspend fun isMsgInDb(msgId: Long): Boolean {
        return getChatMsgDao()?.findByMessageId(msgId) != null
    }

    suspend fun insertChatMsg(dbChatMessage: ChatMessageEntity) {
        // Passes the entity to the DAO's updateMessages.
        getChatMsgDao()?.updateMessages(dbChatMessage)
    }

    suspend fun updateConversationLastMsgId(conversationID: Long, lastMsgId: Long, bizId: Int) {
        // A conversation with no row gets a new entity holding only bizId and id, so a first
        // message can create the row.
        val conversationEntity =
            getConversationDao()?.findByConversationId(conversationID) ?: ConversationEntity(
                bizId = bizId,
                conversationId = conversationID
            )
        // Set without comparing ids. resolveMessage and processNewArrivedMsg check that the new id
        // is larger before calling.
        conversationEntity.lastMessageId = lastMsgId
        // The DAO is fetched again here, so with no database nothing is stored, though the log
        // line below still prints.
        getConversationDao()?.insertConversation(conversationEntity)
        ChatLogger.log("updateConversationLastMsgId(). conversationId: $conversationID, lastMsgId: $lastMsgId, bizId: $bizId")
    }

    suspend fun getDbConversation(conversationId: Long): ConversationEntity? {
        return getConversationDao()?.findByConversationId(conversationId)
    }

    suspend fun saveDBConversation(conversationId: Long, orderId: String, buyerId: String, bizId: Int) {
        // Rejects conversation ids of 0 or below and any bizId for which isActiveStatus is false.
        // These are only logged; no exception is thrown.
        if (conversationId <= 0 || !bizId.isActiveStatus()) {
            ChatLogger.log("saveDBConversation() >>> failed, illegal parameter\uff0cconversationId=$conversationId, orderId=$orderId, bizId=$bizId")
        } else {
            val dbConversation = getConversationDao()?.findByConversationId(conversationId)
            // Writes only when the row is new or its orderId or buyerId changed. Example: a row
            // (order "A", last id 50) receiving order "B" is rewritten as (order "B", last id 50),
            // and receiving "A" again writes nothing.
            if (dbConversation == null || (dbConversation.orderId != orderId || dbConversation.buyerId != buyerId)) {
                val lastMessageId = dbConversation?.lastMessageId ?: 0L
                getConversationDao()?.insertConversation(
                    ConversationEntity(
                        bizId = bizId,
                        conversationId = conversationId,
                        lastMessageId = lastMessageId,
                        orderId = orderId,
                        buyerId = buyerId
                    )
                )
                ChatLogger.log("saveDBConversation() >>> success: conversationId=$conversationId, orderId=$orderId, bizId=$bizId")
            }
        }
    }

    @AnyThread
    fun observeLatestMsgs(conversationID: Long, limit: Int): Flow<List<ChatMessageEntity>>? {
        // Null, not an empty flow, when no database is available, so collectors must handle the
        // null.
        return getChatMsgDao()?.observeMessages(conversationID, limit)
    }

    suspend fun getMsgByRequestId(requestId: String): ChatMessageEntity? {
        return getChatMsgDao()?.findByRequestId(requestId)
    }

    suspend fun saveMsgToDb(chatMsg: List<ChatMessageEntity>?) {
        // A null list is ignored. A list is inserted in one DAO call.
        chatMsg?.let { getChatMsgDao()?.insertMessages(it) }
    }

    suspend fun saveChatMsg(chatMsg: ChatMessageEntity) {
        getChatMsgDao()?.insertMessage(chatMsg)
    }

    private fun getChatMsgDao(): ChatMessageDao? {
        // The database is looked up on every call, so one that becomes available later is used
        // from then on. Null here turns every DAO-based method into a no-op or its default.
        return ChatDbProvider.getChatDb()?._dbMsgDao
    }

    private fun getConversationDao(): ConversationDao? {
        return ChatDbProvider.getChatDb()?._dbConversationDao
    }

}
