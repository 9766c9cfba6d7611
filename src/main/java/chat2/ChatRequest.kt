/*
 * Request payload that carries only a request ID, which defaults to an empty string.
 */
package chat2

data class ChatRequest(
    /**
     * 请求 ID
     */
    val requestId: String = "",

    ) {

    override fun toString(): String {
        return "IMServiceSendChatReq(requestId=$requestId)"
    }
}
