/*
 * Forces a given Typeface onto spanned text by setting it on both the draw paint and the measure
 * paint, so measured width and drawn glyphs agree. The family name goes only to the parent
 * constructor, and these overrides never read it.
 */
package app.datepicker

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(family: String, var type: Typeface) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds, type)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, type)
    }

    private fun applyTypeface(paint: Paint?, tf: Typeface) {
        paint?.typeface = tf
    }
}
