package app.chat

import l9.c_2

/**
 * Both fields default to zero, so either can be left out when constructing.
 */
data class ChatConvReadOnlyUpdateCustomData(
    @c_2("biz_id")
    val bizId: Int = 0,
    @c_2("conversation_id")
    val conversationId: Long = 0L
)
