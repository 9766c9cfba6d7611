package app.widget

/**
 * A callback for changes in soft keyboard height and for the keyboard being hidden.
 */
interface KeyboardListener {
    fun onKeyboardHeightChanged(keyboardHeight: Int)

    fun onKeyboardHidden()
}
