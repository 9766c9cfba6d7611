/*
 * Text view that loads a font chosen by index, rewrites Thai text so that spaces and hyphens do
 * not break lines, and trims maxLines to the measured height when ellipsize is END. onMeasure
 * restores the declared limit, measures, lets adjustMaxLines lower the limit to the whole lines
 * that fit, and measures again only if the limit changed.
 */
package com.renreren.widget.control

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import fonts.FontResolver
import com.dalveren.foody.driver.id.R
import java.util.regex.Pattern

open class APTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Starts at 0. The font setter skips equal values, so an index of 0 would never load a font.
     */
    private var fontValue = 0

    // The limit declared in XML (none: Int.MAX_VALUE); each measure starts from it again.
    private val declaredMaxLines = maxLines.let { if (it > 0) it else Int.MAX_VALUE }

    /**
     * Only END ellipsizing is handled. The number of lines is measuredHeight divided by
     * lineHeight, rounded down, with a minimum of 1: for example, 200 / 48 gives 4.
     */
    fun adjustMaxLines(ellipsis: TextUtils.TruncateAt?) {
        if (ellipsis == TextUtils.TruncateAt.END) {
            maxLines = (measuredHeight / lineHeight).coerceAtLeast(1)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Lift the earlier limit back to the declared one so the current text is measured in full.
        if (ellipsize == TextUtils.TruncateAt.END) maxLines = declaredMaxLines
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Saved so that a second measure happens only when adjustMaxLines changed the limit.
        val measuredLines = maxLines
        adjustMaxLines(ellipsize)
        // Measured again so the text layout is rebuilt with the new limit and shows the ellipsis.
        if (maxLines != measuredLines) super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    var font: Int
        get() = fontValue
        set(fontValue) {
            // Skipped in edit mode. The index is stored at once, while the typeface arrives later
            // through fontCallback.
            if (this.fontValue != fontValue && !isInEditMode) {
                ResourcesCompat.getFont(
                    context, FontResolver.fontResId(fontValue),
                    fontCallback, null
                )
                this.fontValue = fontValue
            }
        }

    private val fontCallback: ResourcesCompat.FontCallback =
        object : ResourcesCompat.FontCallback() {
            override fun onFontRetrieved(typeface: Typeface) {
                this@APTextView.typeface = typeface
            }

            // On failure the current typeface is kept.
            override fun onFontRetrievalFailed(reason: Int) {}
        }

    fun formatText(sequence: CharSequence?): CharSequence? {
        return formatThaiText(sequence)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        // Every setText passes through formatting, including text from XML during construction.
        super.setText(formatText(text), type)
    }

    companion object {
        // keeps Thai text from breaking at spaces and hyphens
        private fun formatThaiText(sequence: CharSequence?): CharSequence? {
            // Null, empty and non-String inputs (such as spanned text) are returned unchanged.
            if (TextUtils.isEmpty(sequence) || sequence !is String) return sequence
            // Matches any character in the Thai block except U+0E3F.
            val pattern = Pattern.compile("[\\p{InThai}&&[^\\u0e3f]]")
            val matcher = pattern.matcher(sequence)
            var finalText = sequence
            if (matcher.find()) {
                val spaceAt = "\u00A0"
                val unicodeHyphen = "\u2011"
                val replaceBreakingSpace = sequence.replace(" ", spaceAt)
                val replaceBreakingHyphen = replaceBreakingSpace.replace("-", unicodeHyphen)
                finalText = replaceBreakingHyphen
            }
            return finalText
        }
    }

    init {
        val attrsArray =
            context.obtainStyledAttributes(attrs, R.styleable.APTextView, defStyleAttr, 0)
        // Index 3 is used when the attribute is absent; the setter then loads that font.
        font = attrsArray.getInteger(
            R.styleable.APTextView_fontIndex,
            3
        )
        // The typed array is recycled once the value is read.
        attrsArray.recycle()
    }
}
