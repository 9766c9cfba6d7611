/*
 * Makes the first occurrence of a target phrase clickable and colors it with login_link. Both
 * functions locate the phrase with indexOf; when it is found, they attach two spans over the same
 * exclusive range: a click span that runs the caller's lambda and a ForegroundColorSpan. When the
 * phrase is absent, the text is returned with no spans added. The two private span classes behave
 * the same: each only invokes its action when clicked.
 */
package app.text

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import spans.BaseClickableSpan

object ClickableSpanHelper {
    /**
     * Builds a new SpannableString, unlike addLinkSpannable, which edits the one it is given.
     */
    fun createLinkSpannable(text: String, targetText: String, action: () -> Unit): SpannableString {
        val spannableString = SpannableString(text)
        // Only the first match is linked: for text "a b a" and target "a", the span covers 0 to 1.
        // An empty target matches at 0 and gives a zero-length span.
        val startIndex = text.indexOf(targetText)
        // This is computed even when the phrase is missing, but it is used only after the -1
        // check.
        val endIndex = startIndex + targetText.length
        if (startIndex != -1) {
            spannableString.setSpan(
                SpannableLinkSpan(action),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Covers the same range as the click span, so the clickable part is also shown in the
            // link color.
            spannableString.setSpan(
                ForegroundColorSpan(
                    AppContextHolder.getContext().resources.getColor(R.color.login_link)
                ),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }

    /**
     * Mutates and returns the same SpannableString, so calls can be chained.
     */
    fun addLinkSpannable(spannable: SpannableString, targetText: String, action: () -> Unit): SpannableString = with(spannable) {
        val startIndex = indexOf(targetText)
        val endIndex = startIndex + targetText.length
        if (startIndex != -1) {
            setSpan(
                PlainTextLinkSpan(action),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(
                    AppContextHolder.getContext().resources.getColor(R.color.login_link)
                ),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        this
    }

    private class SpannableLinkSpan(private val action: () -> Unit) : BaseClickableSpan() {
        override fun onClick(widget: View) = action.invoke()
    }

    private class PlainTextLinkSpan(private val action: () -> Unit) : BaseClickableSpan() {
        override fun onClick(widget: View) = action.invoke()
    }
}
