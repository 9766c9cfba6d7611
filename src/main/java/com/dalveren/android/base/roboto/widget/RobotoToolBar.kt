/*
 * A Toolbar that restyles its title view each time the title is set. It reaches Toolbar's private
 * title TextView through reflection, applies typeface style 2, and scales the text size by the
 * configured font scale. The unscaled size is remembered on the view so the scaling does not
 * compound.
 */
package com.dalveren.android.base.roboto.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dalveren.android.base.roboto.RobotoFontConfig
import font.BenefitConfig
import app.logging2.LogManager
import java.lang.reflect.Field

/**
 * title text font
 */
class RobotoToolBar : Toolbar {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        getTitleView()?.let { view ->
            BenefitConfig.applyTypeface(view, 2)
            // The first call stores the unscaled size in the tag, and later calls reuse it. For
            // example, 40px at LARGE gives 44px on every call, not 44px and then 48.4px.
            val baseSize = view.tag as? Float ?: view.textSize.also { view.tag = it }
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * RobotoFontConfig.getFontScale().value)
        }
    }

    /**
     * Returns null when the field is missing, inaccessible or not a TextView, which includes the
     * case where no title view exists yet. Failures are logged at info level instead of thrown.
     */
    private fun getTitleView(): TextView? {
        return try {
            val mTitleTextViewField: Field = Toolbar::class.java.getDeclaredField("mTitleTextView")
            mTitleTextViewField.isAccessible = true
            val mTitleTextView = mTitleTextViewField[this]
            if (mTitleTextView is TextView) {
                mTitleTextView
            } else {
                null
            }
        } catch (e: Exception) {
            LogManager.logInfo(TAG) { "getTitleView() >>> $e" }
            null
        }
    }

    companion object {
        private const val TAG = "RobotoToolBar"
    }
}
