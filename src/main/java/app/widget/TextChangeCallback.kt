package app.widget

/** Told after each change of a text field's text. */
interface TextChangeCallback {
    fun onTextChanged()
}
