/*
 * An edit text that takes its typeface from an integer font code, like the button control. The
 * code is read from apet_font (default 3), resolved through FontResolver, and loaded through
 * ResourcesCompat with a callback that applies the typeface. Both setSelection overloads wrap the
 * framework call, so an exception it throws is logged at verbose level instead of reaching the
 * caller.
 */
package com.renreren.widget.control

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat
import fonts.FontResolver
import com.dalveren.foody.driver.id.R

open class APEditText : AppCompatEditText {
    private val fontCallback : ResourcesCompat.FontCallback = object : ResourcesCompat.FontCallback() {
        // A failed font load is ignored and the current typeface stays.
        override fun onFontRetrievalFailed(reason: Int) {}
        override fun onFontRetrieved(typeface: Typeface) {
            setTypeface(typeface)
        }
    }

    var font = 0
        set(value) {
            // No load happens when the code is unchanged or when the view is in layout preview; in
            // those cases the field keeps its old value.
            if (field != value && !isInEditMode) {
                ResourcesCompat.getFont(context, FontResolver.resolve(value), fontCallback, null)
                field = value
            }
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.apl_ap_edit_text_style)
            : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.APEditText, defStyleAttr, 0)
        font = typedArray.getInteger(R.styleable.APEditText_apet_font, 3)
        typedArray.recycle()
    }

    override fun setSelection(index: Int) {
        // Any exception here, for example from an index beyond the text length, is caught and
        // logged rather than rethrown.
        try {
            super.setSelection(index)
        } catch (e: Exception) {
            Log.v(APEditText::class.java.simpleName, e.message)
        }
    }

    override fun setSelection(start: Int, stop: Int) {
        try {
            super.setSelection(start, stop)
        } catch (e: Exception) {
            Log.v(APEditText::class.java.simpleName, e.message)
        }
    }
}
