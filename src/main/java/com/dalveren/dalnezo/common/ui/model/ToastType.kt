package com.dalveren.dalnezo.common.ui.model

/** How a view model's toast message shows (uistate.ViewMessage.type). */
object ToastType {
    const val NORMAL = 0
    const val SUCCESS = 1
    const val WARNING = 2
}
