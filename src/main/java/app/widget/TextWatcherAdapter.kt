package app.widget

import android.text.Editable
import android.text.TextWatcher

/** A TextWatcher that tells its callback once each change is applied. */
class TextWatcherAdapter(private val callback: TextChangeCallback) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        callback.onTextChanged()
    }
}
