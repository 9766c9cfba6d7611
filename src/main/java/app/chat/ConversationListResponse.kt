package app.chat

import com.dalveren.foody.driver.im.business.network.bff.models.Conversation
import l9.c_2

/**
 * The list defaults to empty and both counts to 0 when not supplied.
 */
data class ConversationListResponse(
    @c_2("convs")
    val conversations: List<Conversation> = listOf(),
    @c_2("total_unread_count")
    val totalUnreadCount: Long = 0,
    @c_2("total_unread_convs")
    val totalUnreadConversation: Long = 0
)
