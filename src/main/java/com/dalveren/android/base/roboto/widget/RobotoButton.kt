/*
 * A Button that applies BenefitConfig's font from its attributes, except in the layout editor. It
 * then multiplies its resolved text size by the configured font scale.
 */
package com.dalveren.android.base.roboto.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatButton
import com.dalveren.android.base.roboto.RobotoFontConfig
import font.BenefitConfig

class RobotoButton : AppCompatButton {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.buttonStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (!isInEditMode) {
            BenefitConfig.applyFont(this, context, attrs)
        }
        // textSize is in pixels, so setting it with COMPLEX_UNIT_PX scales it without unit
        // conversion. For example, 40px at LARGE becomes 44px.
        val scale = RobotoFontConfig.getFontScale().value
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale)
    }
}
