/*
 * Holds the chat identifiers for one order, mapped from JSON by Gson. When a key is absent, the
 * order and buyer ids default to empty strings and serviceType and conversationId default to -1.
 */
package app.chat3

import com.google.gson.annotations.SerializedName

data class ChatInfo(
    @SerializedName("orderId")
    val orderId: String = "",
    @SerializedName("buyerId")
    val buyerId: String = "",
    @SerializedName("serviceType")
    val serviceType: Int = -1,
    @SerializedName("conversationID")
    val conversationId: Long = -1,
    @SerializedName("bizId")
    val bizId: Int = 0,
    @SerializedName("orderVersion")
    val orderVersion: Int = 0,
) {
}
