package app.navigator

import com.google.gson.annotations.SerializedName

/**
 * The chat message a link in the live chat was tapped in, handed on with the link to open.
 */
data class ChatMessage(
    @SerializedName("message_id")
    val messageId: String? = null,
    @SerializedName("content")
    val content: String? = null
)
