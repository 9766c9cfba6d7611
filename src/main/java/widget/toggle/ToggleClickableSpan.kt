/*
 * Span that draws its text in the toggle view's toggle color with no underline or background, and
 * toggles that view when tapped.
 */
package widget.toggle

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.dalveren.android.widgets.toggleabletextview.ToggleableTextView

class ToggleClickableSpan(val toggleableTextView: ToggleableTextView) :
    ClickableSpan() {
    public override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = toggleableTextView.toggleTextColor
        ds.bgColor = Color.TRANSPARENT
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        toggleableTextView.toggle()
    }
}
