/*
 * Rebuilds a measure spec with the same size, using UNSPECIFIED mode only when the raw value
 * equals WRAP_CONTENT, otherwise EXACTLY.
 */
package app.util2

import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

object MeasureSpecUtils {
    fun adjustMeasureSpec(measureSpec: Int): Int {
        val mode = if (measureSpec == WRAP_CONTENT) MeasureSpec.UNSPECIFIED else MeasureSpec.EXACTLY
        return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(measureSpec), mode)
    }
}
