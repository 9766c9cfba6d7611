/*
 * Lazily builds a log line naming the conversation id, e.g. conversationId=123.
 */
package com.dalveren.foody.driver.im

private class ConversionIdLogMessage(
    private val conversationId: Long,
) : Function0<String> {
    override fun invoke() = "orderToConversationId() >>> conversationId=$conversationId"
}
