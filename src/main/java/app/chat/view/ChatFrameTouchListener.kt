package app.chat.view

/**
 * Told of every touch that reaches the chat screen's content frame (ChatFrameLayout).
 */
interface ChatFrameTouchListener {
    fun onTouch()
}
