package app.widget

import android.text.Editable
import android.text.TextWatcher

/**
 * A TextWatcher that tells callback once each change is done.
 */
class TextWatcherAdapter(private val callback: TextChangeCallback) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        callback.onTextChanged()
    }
}
