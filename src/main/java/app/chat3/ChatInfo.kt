package app.chat3

import l9.c_2

/**
 * serviceType and conversationId default to -1, while bizId and orderVersion default to 0.
 */
data class ChatInfo(
    @c_2("orderId")
    val orderId: String = "",
    @c_2("buyerId")
    val buyerId: String = "",
    @c_2("serviceType")
    val serviceType: Int = -1,
    @c_2("conversationID")
    val conversationId: Long = -1,
    @c_2("bizId")
    val bizId: Int = 0,
    @c_2("orderVersion")
    val orderVersion: Int = 0,
) {
}
