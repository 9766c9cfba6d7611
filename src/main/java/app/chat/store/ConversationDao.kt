/*
 * Room access to sp_conversation rows keyed by conversation_id, with lookups by order and buyer.
 */
package app.chat.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ConversationDao {

    /**
     * REPLACE overwrites any row with the same conversation_id, so every column, including
     * last_message_id, takes the new value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertConversation(chat: ConversationEntity)

    @Update
    suspend fun updateConversations(vararg conversations: ConversationEntity)

    @Query("SELECT * FROM sp_conversation WHERE conversation_id = :conversationId")
    suspend fun findByConversationId(conversationId: Long): ConversationEntity?

    @Query("DELETE FROM sp_conversation WHERE conversation_id = :conversationId")
    suspend fun deleteByConversationId(conversationId: Long)

    /**
     * orderId is not a key, so several rows may match, and Room returns only the first.
     */
    @Query("SELECT * FROM sp_conversation WHERE orderId = :orderId AND biz_id= :bizId")
    suspend fun findByOrderId(orderId: String, bizId: Int): ConversationEntity?

    @Query("SELECT * FROM sp_conversation WHERE buyerId = :buyerId")
    suspend fun findByBuyerId(buyerId: String): ConversationEntity?
}
