/*
 * A RadioButton that receives BenefitConfig's font outside the layout editor. Whether or not it is
 * in the editor, its text size is multiplied by the configured font scale.
 */
package com.dalveren.android.base.roboto.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatRadioButton
import com.dalveren.android.base.roboto.RobotoFontConfig
import font.BenefitConfig

class RobotoRadioButton : AppCompatRadioButton {
    /**
     * Used when the view is created in code, so no attributes are available to the font lookup.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.radioButtonStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (!isInEditMode) {
            BenefitConfig.applyFont(this, context, attrs)
        }
        val scale = RobotoFontConfig.getFontScale().value
        // The scaling happens once, during construction. A later change to the stored scale does
        // not resize this view.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale)
    }
}
