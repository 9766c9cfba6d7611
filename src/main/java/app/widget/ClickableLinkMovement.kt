/*
 * Replaces LinkMovementMethod's touch handling for ClickableSpan text. On a press, it selects the
 * span under the finger and records the time. On a release over a span, it fires the first span's
 * onClick if less than 500 ms has passed since the last press. Touches away from any span clear
 * the selection and go to the base class.
 */
package app.widget

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Custom clickable link handler
 *
 * - Handles click events for ClickableSpan in text
 * - Selects the link on press and triggers its click when released within 500 ms
 * - Clears the selection when the touch is outside any link
 */
class ClickableLinkMovement : LinkMovementMethod() {
    /**
     * The time of the last press on a link. It is -1 before any press, which makes the first
     * release's duration far over 500 ms, so that release does not click.
     */
    private var lastClickTime = -1L

    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        val action = event?.action
        return if (widget != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)) {
            // Converts the touch point to layout space by removing padding and adding the scroll
            // offset, then finds the line and character offset.
            val x = event!!.x.toInt() - widget.totalPaddingLeft
            val y = event.y.toInt() - widget.totalPaddingTop
            val scrollX = x + widget.scrollX
            val scrollY = y + widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(scrollY)
            val off = layout.getOffsetForHorizontal(line, scrollX.toFloat())
            val links = buffer?.getSpans(off, off, ClickableSpan::class.java)
            if (!links.isNullOrEmpty()) {
                when (action) {
                    MotionEvent.ACTION_UP -> {
                        // The release does not have to land on the pressed span; only the time
                        // since the last press is checked.
                        val duration = System.currentTimeMillis() - lastClickTime
                        if (duration < 500) {
                            links[0].onClick(widget)
                        }
                    }
                    MotionEvent.ACTION_DOWN -> {
                        Selection.setSelection(buffer!!, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]))
                        lastClickTime = System.currentTimeMillis()
                    }
                }
                // Both link branches consume the event, so the base class never handles it as
                // well.
                true
            } else {
                Selection.removeSelection(buffer)
                super.onTouchEvent(widget, buffer, event)
            }
        } else {
            // Move and cancel events, and any event with no widget, go straight to the base class.
            super.onTouchEvent(widget, buffer, event)
        }
    }

    companion object
}
