package app.chat.view

import com.dalveren.foody.driver.im.view.SendViewClickType

/** Told which control of the chat's input bar (ChatSendView) was clicked. */
interface SendViewListener {
    fun onSendViewClick(type: SendViewClickType)
}
