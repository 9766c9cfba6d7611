/*
 * Sets the view model's view state to FINISH_LOAD to end a load.
 */
package com.dalveren.foody.driver.im

private suspend fun finishLoadMoreTask(viewModel: BaseChatViewModel) {
    viewModel.viewState.setValue(BaseChatViewModel.ViewState.FINISH_LOAD)
}
