/*
 * Room data access for stored chat messages: replacing inserts, updates, lookups by request or
 * message ID, per-conversation reads, counts and deletes. observeMessages returns a Flow that Room
 * re-emits when the table changes. The other queries run once as suspend calls.
 */
package app.chat.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface ChatMessageDao {

    /**
     * With id left at 0 Room assigns a new key, so REPLACE only overwrites rows whose id is
     * already set.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessages(msgList: List<ChatMessageEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(msg: ChatMessageEntity)

    @Update
    suspend fun updateMessages(vararg messages: ChatMessageEntity)

    /**
     * Newest first. chat_message_id breaks ties between equal timestamps, so the page order stays
     * stable.
     */
    @Query("SELECT * FROM sp_chat_message WHERE conversation_id = :conversationID ORDER BY timestamp DESC, chat_message_id DESC LIMIT :size ")
    fun observeMessages(conversationID: Long, size: Int): Flow<List<ChatMessageEntity>>

    @Query("SELECT COUNT(id) FROM sp_chat_message WHERE conversation_id = :conversationID ORDER BY timestamp DESC, chat_message_id DESC LIMIT :size ")
    suspend fun countMessages(conversationID: Long, size: Int): Int


    @Query("SELECT * FROM sp_chat_message WHERE requestId = :requestId")
    suspend fun findByRequestId(requestId: String): ChatMessageEntity?

    @Query("SELECT * FROM sp_chat_message WHERE chat_message_id = :msgId")
    suspend fun findByMessageId(msgId: Long): ChatMessageEntity?

    @Query("SELECT DISTINCT conversation_id FROM sp_chat_message WHERE timestamp >= :startTime ORDER BY timestamp DESC")
    suspend fun findConversationIdsSince(startTime: Long): List<Long>

    @Query("DELETE FROM sp_chat_message WHERE conversation_id = :conversationID")
    suspend fun deleteByConversationId(conversationID: Long)

    /**
     * Joins through sp_conversation.last_message_id, so a conversation whose pointer matches no
     * stored chat_message_id contributes no row.
     */
    @Query("\n        SELECT * FROM sp_chat_message\n        WHERE chat_message_id IN (\n            SELECT last_message_id \n            FROM sp_conversation \n            WHERE conversation_id IN (:conversationIds)\n        )\n    ")
    suspend fun findLastMessagesByConversationIds(conversationIds: Set<Long>): List<ChatMessageEntity>

    @Query("SELECT COUNT(id) FROM sp_chat_message WHERE conversation_id = :conversationID AND status != 0")
    suspend fun countMessagesWithStatus(
        conversationID: Long
    ): Int
}
