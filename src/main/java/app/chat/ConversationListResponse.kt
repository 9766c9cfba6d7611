/*
 * Gson model for a conversation list reply: the convs array plus total unread counts, each empty
 * or zero when the JSON omits it.
 */
package app.chat

import com.dalveren.foody.driver.im.business.network.bff.models.Conversation
import com.google.gson.annotations.SerializedName

data class ConversationListResponse(
    @SerializedName("convs")
    val conversations: List<Conversation> = listOf(),
    @SerializedName("total_unread_count")
    val totalUnreadCount: Long = 0,
    @SerializedName("total_unread_convs")
    val totalUnreadConversation: Long = 0
)
