package app.chat

import com.google.gson.annotations.SerializedName

/**
 * The conversations of one business in a conversation-list request.
 */
data class Conversations(
    @SerializedName("biz_id")
    val bizId: Int,
    @SerializedName("conversation_ids")
    val conversationIds: List<String>
)
