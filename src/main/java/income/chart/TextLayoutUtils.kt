/*
 * Builds StaticLayout instances for chart text and measures their widest line, choosing the
 * builder API or the legacy constructor by platform version.
 */
package income.chart

import android.annotation.SuppressLint
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

object TextLayoutUtils {

    fun buildLayout(text: CharSequence, paint: TextPaint): StaticLayout {
        // Int.MAX_VALUE as width means lines break only at explicit newlines.
        return buildLayoutWithDefaults(text, paint, Int.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL)
    }

    @SuppressLint("WrongConstant")
    fun buildStaticLayout(
        text: CharSequence,
        paint: TextPaint,
        maxWidth: Int,
        alignment: Layout.Alignment,
        spacingAdd: Float,
        spacingMulti: Float,
        includePad: Boolean
    ): StaticLayout {
        // From Android N on, the builder path also sets the high-quality break strategy.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StaticLayout.Builder
                .obtain(text, 0, text.length, paint, maxWidth)
                .setLineSpacing(spacingAdd, spacingMulti)
                .setAlignment(alignment)
                .setIncludePad(includePad)
                .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
                .build()
        } else {
            // The legacy constructor takes the spacing multiplier before the additive spacing, so
            // the two arguments swap order here.
            StaticLayout(
                text,
                paint,
                maxWidth,
                alignment,
                spacingMulti,
                spacingAdd,
                includePad
            )
        }
    }

    /**
     * Returns the widest line's width, or 0 for a null or lineless layout; lines of 40, 72 and 55
     * px give 72.
     */
    fun measureMaxLineWidth(layout: StaticLayout?): Float {
        if (layout == null || layout.lineCount == 0) {
            return 0F
        }
        var lineMeasureWidth = 0F
        for (index in 0 until layout.lineCount) {
            val width = layout.getLineWidth(index)
            if (width > lineMeasureWidth) {
                lineMeasureWidth = width
            }
        }
        return lineMeasureWidth
    }

    fun buildLayoutWithDefaults(
        text: CharSequence,
        paint: TextPaint,
        maxWidth: Int,
        alignment: Layout.Alignment
    ): StaticLayout {
        // Defaults are no extra spacing, a multiplier of 1 and no font padding.
        return buildStaticLayout(text, paint, maxWidth, alignment, 0F, 1F, false)
    }

}
