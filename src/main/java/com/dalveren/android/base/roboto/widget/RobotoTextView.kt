/*
 * An open TextView base that gets BenefitConfig's font outside the layout editor and scales its
 * text size by the configured factor during construction. Callers can later reapply a typeface
 * style.
 */
package com.dalveren.android.base.roboto.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.dalveren.android.base.roboto.RobotoFontConfig
import font.BenefitConfig

open class RobotoTextView : AppCompatTextView {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (!isInEditMode) {
            BenefitConfig.applyFont(this, context, attrs)
        }
        val scale = RobotoFontConfig.getFontScale().value
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale)
    }

    /**
     * Returns true only when BenefitConfig.applyTypeface was called. In the layout editor it does
     * nothing and returns false.
     */
    fun applyTypefaceStyle(style: Int): Boolean {
        var applied = false
        if (!isInEditMode) {
            BenefitConfig.applyTypeface(this, style)
            applied = true
        }
        return applied
    }

    /**
     * Final because the constructor calls setTextSize. A subclass override would run before that
     * subclass's own fields are initialized.
     */
    final override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
    }
}
