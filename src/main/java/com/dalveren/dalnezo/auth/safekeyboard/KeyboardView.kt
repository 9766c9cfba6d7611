package com.dalveren.dalnezo.auth.safekeyboard

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

/**
 * The platform keyboard view with the drawing settings that its subclasses paint keys with (the
 * platform keeps them private): key and label text sizes, key text colour and the label shadow,
 * read from the view's attributes with the platform's defaults.
 */
open class KeyboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.inputmethodservice.KeyboardView(context, attrs) {

    protected val keyTextSize: Int
    protected val labelTextSize: Int
    protected val keyTextColor: Int
    protected val shadowColor: Int
    protected val shadowRadius: Float

    init {
        val density = resources.displayMetrics.scaledDensity
        val a = context.obtainStyledAttributes(attrs, SORTED_ATTRS)
        keyTextSize = a.getDimensionPixelSize(at(0), (18 * density).toInt())
        labelTextSize = a.getDimensionPixelSize(at(1), (14 * density).toInt())
        keyTextColor = a.getColor(at(2), Color.BLACK)
        shadowColor = a.getColor(at(3), 0)
        shadowRadius = a.getFloat(at(4), 0f)
        a.recycle()
    }

    /** A one- or two-letter lower-case label is shown in capitals while the keyboard is shifted. */
    protected fun adjustLabel(label: CharSequence): CharSequence {
        if (keyboard.isShifted && label.length < 3 && Character.isLowerCase(label[0])) {
            return label.toString().uppercase()
        }
        return label
    }

    private companion object {
        val KEYBOARD_ATTRS = intArrayOf(
            android.R.attr.keyTextSize,
            android.R.attr.labelTextSize,
            android.R.attr.keyTextColor,
            android.R.attr.shadowColor,
            android.R.attr.shadowRadius
        )

        // obtainStyledAttributes wants the ids in ascending order
        val SORTED_ATTRS = KEYBOARD_ATTRS.sortedArray()

        fun at(i: Int) = SORTED_ATTRS.indexOf(KEYBOARD_ATTRS[i])
    }
}
