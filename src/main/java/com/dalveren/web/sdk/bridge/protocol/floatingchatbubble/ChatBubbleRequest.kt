package com.dalveren.web.sdk.bridge.protocol.floatingchatbubble

import com.google.gson.annotations.SerializedName

/**
 * The page's sendDataToFloatingChatBubble call: the data for the floating chat bubble's chat bot.
 */
data class ChatBubbleRequest(
    @SerializedName("chatData")
    val chatData: String? = null,
)
