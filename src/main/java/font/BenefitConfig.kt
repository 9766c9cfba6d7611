package font

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

/**
 * Gives the Roboto widgets their typeface: the Roboto family (the platform's sans-serif) in the
 * style the view asks for.
 */
object BenefitConfig {
    private const val FAMILY = "sans-serif"

    /** Applies the typeface for the android:textStyle the view was inflated with. */
    fun applyFont(view: TextView, context: Context, attrs: AttributeSet?) {
        var style = Typeface.NORMAL
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textStyle))
            style = a.getInt(0, Typeface.NORMAL)
            a.recycle()
        }
        applyTypeface(view, style)
    }

    /** The Roboto typeface in that style (Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC). */
    fun getTypeface(context: Context, style: Int): Typeface = Typeface.create(FAMILY, style)

    /** style: Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC. */
    fun applyTypeface(view: TextView, style: Int) {
        view.typeface = Typeface.create(FAMILY, style)
    }
}
