package spans

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * A clickable part of a text that keeps the colour the text gives it (no link colour, no underline);
 * subclasses say what a click does.
 */
abstract class BaseClickableSpan : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
