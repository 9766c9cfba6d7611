/*
 * Maps one row of the conversation_channel Room table, linking an order key, channel type and
 * business id to a conversation id. equals and hashCode cover all five columns, so two instances
 * with matching values compare equal. toString prints them under the DBChatChannel label.
 */
package chat.channel

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "conversation_channel"
)
class ChatChannelEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0,
    @ColumnInfo(name = "order_key")
    var orderKey: String = "",
    @ColumnInfo(name = "channel_type")
    var channelType: Int = 0,
    @ColumnInfo(name = "biz_id")
    var bizID: Int = 0,
    @ColumnInfo(name = "conversation_id")
    var conversationId: Long = 0,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatChannelEntity) return false

        if (id != other.id) return false
        if (orderKey != other.orderKey) return false
        if (channelType != other.channelType) return false
        if (bizID != other.bizID) return false
        if (conversationId != other.conversationId) return false

        return true
    }

    /**
     * Uses the same fields as equals, combined with the usual 31 multiplier, so equal entities
     * hash alike. Every field is var, so changing one while the entity sits in a hash set breaks
     * lookups.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + orderKey.hashCode()
        result = 31 * result + channelType
        result = 31 * result + bizID
        result = 31 * result + conversationId.hashCode()
        return result
    }

    override fun toString(): String {
        return "DBChatChannel(id=$id, orderKey=$orderKey, " +
                "channelType=$channelType, bizID=$bizID, conversationId=$conversationId)"
    }
}
