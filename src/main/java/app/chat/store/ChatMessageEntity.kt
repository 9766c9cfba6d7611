package app.chat.store

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Defaults let rows be built empty: numbers start at 0, strings empty and byte payloads null.
 * biz_id starts at -1, whereas ConversationEntity defaults it to 1.
 */
@Entity(tableName = "sp_chat_message")
data class ChatMessageEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0L,
    @ColumnInfo(name = "chat_message_id", index = true)
    var messageId: Long = 0L,
    @ColumnInfo(name = "fromUser")
    var fromUser: Long = 0L,
    @ColumnInfo(name = "toUser")
    var toUser: Long = 0L,
    @ColumnInfo(name = "content")
    var content: ByteArray? = null,
    @ColumnInfo(name = "timestamp")
    var timestamp: Long = 0L,
    @ColumnInfo(name = "type")
    var type: Int = 0,
    @ColumnInfo(name = "shopId")
    var shopId: Long = 0L,
    @ColumnInfo(name = "itemId")
    var itemId: Long = 0L,
    @ColumnInfo(name = "orderId")
    var orderId: Long = 0L,
    @ColumnInfo(name = "chatId")
    var chatId: Long = 0L,
    @ColumnInfo(name = "status")
    var status: Int = 0,
    @ColumnInfo(name = "requestId")
    var requestId: String = "",
    @ColumnInfo(name = "modelid")
    var modelid: Long = 0L,
    @ColumnInfo(name = "pChatId")
    var pChatId: Long = 0L,
    @ColumnInfo(name = "opt")
    var opt: Int = 0,
    @ColumnInfo(name = "scam_option")
    var scamOption: Int = 0,
    @ColumnInfo(name = "chat_send_opt")
    var chatSendOption: ByteArray? = null,
    @ColumnInfo(name = "textContent")
    var textContent: String = "",
    @ColumnInfo(name = "errorContent")
    var errorContent: String = "",
    @ColumnInfo(name = "msg_src")
    var msgSrc: Int = 0,
    @ColumnInfo(name = "crm_activity_id")
    var crmActivityId: String = "",
    @ColumnInfo(name = "unsupported_info")
    var unsupportedInfo: ByteArray? = null,
    @ColumnInfo(name = "entry_point")
    var entryPoint: Int = 0,
    @ColumnInfo(name = "image_state")
    var imageState: Int = 0,
    @ColumnInfo(name = "conversation_id")
    var conversationId: Long = 0L,
    @ColumnInfo(name = "biz_id")
    var bizId: Int = -1,
)
