package com.dalveren.foody.driver.im.business.network.bff.models

/**
 * What the chat keeps of a conversation: its ids, the order it is about (null when it has none) and
 * the other side's user id (a number as text, "0" when the card names none).
 */
data class ConversationBasicInfo(
    val conversationId: Long,
    val bizId: Int,
    val orderId: String?,
    val uid: String,
    val isReadOnly: Boolean,
)
