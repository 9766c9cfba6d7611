/*
 * Converts dp to pixels, either through DisplayHelper with the app or a given context, or by
 * scaling with a display density and adding 0.5 before truncating.
 */
package ui.actionsheet

import android.content.Context
import android.content.res.Resources
import appstate.AppContextHolder
import com.dalveren.android.foody.kit.ui.DisplayHelper

/**
 * The Float is truncated to Int before conversion, so 1.5f is converted as 1dp.
 */
fun Float.dpToPx() : Int =
    DisplayHelper.dp2px(AppContextHolder.context, toInt())

/** dp to px conversions, rounded to the nearest pixel; the one-argument form uses the app context. */
object DensityUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Int = dp.dpToPx()

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = DisplayHelper.dp2px(context, dp)

    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = DisplayHelper.dp2px(context, dp)

    // Reads the density from system resources, so it works without any context.
    @JvmStatic
    fun dpToPxNoContext(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
