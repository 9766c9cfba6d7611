/*
 * A button whose typeface comes from an integer font code. The code is read from the apbtn_font
 * attribute (default 3) and mapped by FontResolver to a font resource. That font is fetched
 * through ResourcesCompat, and the callback applies it once it arrives.
 */
package com.renreren.widget.control

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import fonts.FontResolver
import com.dalveren.foody.driver.id.R

open class APButton : AppCompatButton {
    private val fontCallback : ResourcesCompat.FontCallback = object : ResourcesCompat.FontCallback() {
        // On failure the button keeps its current typeface.
        override fun onFontRetrievalFailed(reason: Int) {}
        override fun onFontRetrieved(typeface: Typeface) {
            setTypeface(typeface)
        }
    }

    var font = 0
        set(value) {
            // Setting the value it already has does nothing. Because the field starts at 0, a code
            // of 0 never triggers a load. In layout preview nothing is loaded and the field is not
            // updated.
            if (field != value && !isInEditMode) {
                ResourcesCompat.getFont(context, FontResolver.resolve(value), fontCallback, null)
                field = value
            }
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.apl_ap_button_style)
            : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.APButton, defStyleAttr, 0)
        font = typedArray.getInteger(R.styleable.APButton_apbtn_font, 3)
        typedArray.recycle()
    }
}
