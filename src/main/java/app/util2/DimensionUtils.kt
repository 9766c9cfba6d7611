/*
 * Converts dp to pixels; adding 0.5 rounds positive results, e.g. 10dp at density 1.5 gives 15.
 */
package app.util2

import android.content.Context

object DimensionUtils {
    fun dpToPx(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
