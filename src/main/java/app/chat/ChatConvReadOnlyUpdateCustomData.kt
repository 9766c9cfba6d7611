/*
 * Gson-mapped payload carrying biz_id and conversation_id, each defaulting to zero when absent.
 */
package app.chat

import com.google.gson.annotations.SerializedName

data class ChatConvReadOnlyUpdateCustomData(
    @SerializedName("biz_id")
    val bizId: Int = 0,
    @SerializedName("conversation_id")
    val conversationId: Long = 0L
)
