/*
 * An EditText that gets BenefitConfig's font outside the layout editor. Its text size is scaled by
 * the configured font scale on every construction.
 */
package com.dalveren.android.base.roboto.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatEditText
import com.dalveren.android.base.roboto.RobotoFontConfig
import font.BenefitConfig

class RobotoEditTextView : AppCompatEditText {
    /**
     * A view built from XML with no style attribute falls back to the theme's editTextStyle.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.editTextStyle) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (!isInEditMode) {
            BenefitConfig.applyFont(this, context, attrs)
        }
        val scale = RobotoFontConfig.getFontScale().value
        // Pixel units keep the factor exact: 30px at SMALL becomes 27px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale)
    }
}
