package uiutils

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.dalveren.foody.driver.id.R

/** Colours of the UI kit taken from the context's theme. */
object ThemeColors {

    /** Text colour used where a theme names no colour for [attr]: black at 87%. */
    private const val DEFAULT_TEXT = 0xDE000000.toInt()

    /** The colour the theme gives [attr] (a colour or a colour resource). */
    @JvmStatic
    fun resolveColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return DEFAULT_TEXT
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    /** The theme's primary colour (colorPrimary). */
    @JvmStatic
    fun getPrimaryColor(context: Context): Int = resolveColor(context, R.attr.colorPrimary)

    /** The colour of the theme's enabled controls (colorPrimary). */
    @JvmStatic
    fun getThemeColor(context: Context): Int = resolveColor(context, R.attr.colorPrimary)

    /** The theme's accent, used for the focused box (colorAccent). */
    @JvmStatic
    fun getHighlightColor(context: Context): Int = resolveColor(context, R.attr.colorAccent)
}
