package com.dalveren.foody.driver.im

/**
 * Function object forwarding read-only changes to viewModel with arguments passed unchanged.
 */
private class ReadOnlyStateChangeHandler(
        private val viewModel: BaseChatViewModel
) : (bizId: Int, conversationId: Long, readOnly: Boolean) -> Unit {

    override fun invoke(bizId: Int, conversationId: Long, readOnly: Boolean) {
        viewModel.onReadOnlyStateChange(bizId, conversationId, readOnly)
    }

}
