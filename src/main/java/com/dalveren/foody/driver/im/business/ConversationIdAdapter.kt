/*
 * Maps chat conversation ids to order ids and back. Each lookup tries the in-process cache first,
 * then the local chat database, then the network through ChatRepo or ChatHttpService. Answers
 * fetched remotely are written back to the database, and for order ids also to the cache, so later
 * lookups stop earlier. The cache is shared by conversationIdToOrderIdStrict and getOrderIdStrict.
 * The DAO is fetched again on every access, and when no chat database is available every database
 * step is skipped. For bizId 6, conversations are keyed by chat target instead of by order.
 */
package com.dalveren.foody.driver.im.business

import app.chat.store.ConversationDao
import app.chat.store.ConversationEntity
import app.chat.store.ChatDbProvider
import app.result3.Result2
import chat.ChatLogger
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.im.business.network.bff.ChatHttpService
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.dalveren.foody.driver.im.business.network.bff.models.ConversationID
import java.util.concurrent.ConcurrentHashMap

object ConversationIdAdapter {
    val instance get() = this
    private val chatHttpService by LazyFactory.create { ChatHttpService() }
    /**
     * Maps conversation id to order id. Nothing in this object removes entries, so a cached order
     * id stays even if the database row changes later.
     */
    private val conversationId2OrderIdCache by lazy { ConcurrentHashMap<Long, String>() }
    /**
     * Every call re-reads the provider, so each use below is null-safe and quietly does nothing
     * without a database.
     */
    private val conversationDao: ConversationDao?
        get() = ChatDbProvider.getChatDb()?._dbConversationDao

    suspend fun conversationIdToOrderId(conversationId: Long): String? {
        // Returns null when there is no database or no matching row, and also when that row's
        // order id is null. It neither reads nor fills the memory cache.
        return conversationDao?.findByConversationId(conversationId)?.orderId
    }

    suspend fun conversationIdToOrderIdStrict(conversationId: Long, bizId: Int): Result2<String> {
        // memory fast-pass
        val orderId = conversationId2OrderIdCache[conversationId]
        // An empty cached string counts as a miss, so the lookup falls through to the database.
        if (!orderId.isNullOrEmpty()) {
            ChatLogger.d("toOrderIdStrict() by memory, orderId: $orderId, convId: $conversationId")
            return Result2.Success(orderId)
        }

        // db second-pass
        val dbOrderId = conversationIdToOrderId(conversationId)
        if (!dbOrderId.isNullOrEmpty()) {
            ChatLogger.d("toOrderIdStrict() by db, orderId: $dbOrderId, convId: $conversationId")
            conversationId2OrderIdCache[conversationId] = dbOrderId
            return Result2.Success(dbOrderId)
        }

        // bff last-pass
        val conversationID = ConversationID(conversationId.toString(), bizId)
        val result = ChatRepo.instance.getConversation(conversationID, true, false, false)
        // Any non-success result is treated as a Failure, and its exception is passed on
        // unchanged.
        if (result !is Result2.Success) {
            return Result2.Failure((result as Result2.Failure).exception)
        }
        val conversationInfoData = result.data
        // The food order id wins. The spx one is read only when the food id is null, not when it
        // is empty.
        val orderIdFromBff = conversationInfoData.convInfo?.convInfoContent?.foodConvInfo?.orderId ?: conversationInfoData.convInfo?.convInfoContent?.spxConvInfo?.orderId
        if (orderIdFromBff == null) {
            ChatLogger.d("toOrderIdStrict() by bff failed: convInfoContent=${conversationInfoData.convInfo?.convInfoContent}")
            return Result2.Failure(IllegalArgumentException("invalid orderId from bff"))
        }
        ChatLogger.d("toOrderIdStrict() by bff success: orderId=$orderIdFromBff")

        // save to db
        val cv = conversationDao?.findByConversationId(conversationId) ?: ConversationEntity(bizId, conversationId)
        cv.orderId = orderIdFromBff
        conversationDao?.insertConversation(cv)

        // update memory cache
        conversationId2OrderIdCache[cv.conversationId] = orderIdFromBff

        return Result2.Success(orderIdFromBff)
    }

    /**
     * The bff pass of the strict lookup with the card it reads: the conversation's info, whose
     * order id is kept in the memory cache as conversationIdToOrderIdStrict keeps it.
     */
    suspend fun getOrderIdStrict(conversationId: Long, bizId: Int): Result2<ConvInfo> {
        val result = ChatRepo.instance.getConversationInfo(conversationId, bizId)
        if (result is Result2.Success) {
            // Null or empty order ids are not cached. A failure is returned to the caller as it
            // is.
            result.data.conversationBasicInfo.orderId?.takeIf { it.isNotEmpty() }
                ?.let { conversationId2OrderIdCache[conversationId] = it }
        }
        return result
    }

    suspend fun getConversionId(
        orderId: String,
        chatTargetUid: Long,
        bizId: Int
    ): Result2<Long> {
        // bizId 6 conversations are looked up by the chat target instead of the order
        if (bizId == 6) {
            // Example: bizId 6 with chatTargetUid 42 looks for a row whose buyer id is "42".
            conversationDao?.findByBuyerId(chatTargetUid.toString())?.let { conv ->
                val convId = conv.conversationId
                ChatLogger.d("getConversationId() by db, buyerId: $chatTargetUid, convId: $convId")
                return Result2.Success(convId)
            }
        } else {
            conversationDao?.findByOrderId(orderId, bizId)?.let { conv ->
                val convId = conv.conversationId
                ChatLogger.d("getConversationId() by db, orderId: $orderId, convId: $convId")
                return Result2.Success(convId)
            }
        }

        // Reached only when no database row matched, or when no database exists.
        val result = chatHttpService.getConversionId2(orderId, chatTargetUid, bizId)
        if (result !is Result2.Success) {
            return Result2.Failure((result as Result2.Failure).exception)
        }
        val convId = result.data.conversionId.toLong()
        val conversationEntity = conversationDao?.findByConversationId(convId)
        if (conversationEntity != null) {
            val cv = conversationEntity
            ChatLogger.d("getConversationId() by bff, update db field. orderId: $orderId, buyerId: $chatTargetUid, bizId: $bizId, convId: ${cv.conversationId}")
            // Rows keep only one key: bizId 6 rows get the buyer id and an empty order id, and
            // other rows get the reverse. This lets the next database lookup above match by the
            // same key.
            cv.buyerId = if (bizId == 6) chatTargetUid.toString() else ""
            cv.orderId = if (bizId == 6) "" else orderId
            conversationDao?.updateConversations(cv)
        } else {
            ChatLogger.d("getConversationId() by bff, save to db. orderId: $orderId, convId: $convId")
            // Fills the same key fields as the update branch, so both paths leave an equivalent
            // row.
            conversationDao?.insertConversation(
                ConversationEntity(
                    orderId = if (bizId == 6) "" else orderId,
                    buyerId = if (bizId == 6) chatTargetUid.toString() else "",
                    conversationId = convId,
                    bizId = bizId,
                )
            )
        }
        return Result2.Success<Long>(convId)
    }
}
