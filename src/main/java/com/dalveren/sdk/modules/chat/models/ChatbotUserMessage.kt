/*
 * Mutable chatbot user message holder where every field has a default.
 */
package com.dalveren.sdk.modules.chat.models

data class ChatbotUserMessage(
    var interactionType: Int = 0,
    var messageType: String = "",
    var text: String? = null,
    var orderId: Long? = null,
    var shopId: Long? = null,
    var fromMessageId: Long = 0
)
