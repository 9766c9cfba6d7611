/*
 * Room row linking a conversation ID to its last message, order ID, buyer ID and business ID;
 * findLastMessagesByConversationIds reads last_message_id.
 */
package app.chat.store

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sp_conversation")
data class ConversationEntity(
    @ColumnInfo(name = "biz_id")
    var bizId: Int = 1,
    @PrimaryKey
    @ColumnInfo(name = "conversation_id")
    var conversationId: Long = 0L,
    @ColumnInfo(name = "last_message_id")
    var lastMessageId: Long = 0L,
    @ColumnInfo(name = "orderId")
    var orderId: String = "",
    @ColumnInfo(name = "buyerId", defaultValue = "")
    var buyerId: String = "",
)
