/*
 * Produces, when invoked, a log line carrying the conversation id.
 */
package com.dalveren.foody.driver.im

private class InitConversationLog(
    private val conversationId: Long
) : () -> String {
    override fun invoke() = "initConversation() >>> conversationId=$conversationId"
}
