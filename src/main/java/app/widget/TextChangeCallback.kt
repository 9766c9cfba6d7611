package app.widget

/**
 * Told that a text field's text changed; the receiver reads the field itself.
 */
interface TextChangeCallback {
    fun onTextChanged()
}
