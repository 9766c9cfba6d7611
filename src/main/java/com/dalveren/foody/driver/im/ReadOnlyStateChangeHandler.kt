/*
 * Forwards a (bizId, conversationId, isReadOnly) callback unchanged to the held view model's
 * onReadOnlyStateChange.
 */
package com.dalveren.foody.driver.im

private class ReadOnlyStateChangeHandler(
    private val receiver: BaseChatViewModel,
) : Function3<Int, Long, Boolean, Unit> {
    override fun invoke(bizId: Int, conversationId: Long, isReadOnly: Boolean) =
        receiver.onReadOnlyStateChange(bizId, conversationId, isReadOnly)
}
