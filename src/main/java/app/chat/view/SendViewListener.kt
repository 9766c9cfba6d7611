package app.chat.view

import com.dalveren.foody.driver.im.view.SendViewClickType

/**
 * Receives the clicks of the chat screen's input bar, one SendViewClickType per control.
 */
interface SendViewListener {
    fun onSendViewClick(type: SendViewClickType)
}
