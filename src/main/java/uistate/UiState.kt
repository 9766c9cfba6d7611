package uistate

/** Whether a screen shows its loading indicator (BaseViewModel.showLoading / hideLoading). */
data class LoadingState(val isLoading: Boolean)

/** A one-off event a view model sends its screen (e.g. finish); the screen reads its type. */
data class ViewEvent(val type: Int)

/** A message a view model shows on its screen as a toast, for that long, of a ToastType (NORMAL by default). */
data class ViewMessage(val message: String, val duration: Int, val type: Int = 0)
