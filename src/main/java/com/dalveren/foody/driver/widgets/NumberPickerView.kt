package com.dalveren.foody.driver.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView

/**
 * The wheel of the date pickers: the platform number picker, telling its listener which wheel
 * changed and drawing its values in the typeface it is given.
 */
class NumberPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NumberPicker(context, attrs) {

    interface OnValueChangeListener {
        fun onValueChange(picker: NumberPickerView?, oldVal: Int, newVal: Int)
    }

    fun setOnValueChangedListener(listener: OnValueChangeListener?) {
        super.setOnValueChangedListener(
            listener?.let { NumberPicker.OnValueChangeListener { _, oldVal, newVal -> it.onValueChange(this, oldVal, newVal) } }
        )
    }

    fun setContentTextTypeface(typeface: Typeface?) {
        applyTypeface(this, typeface)
    }

    private fun applyTypeface(view: View, typeface: Typeface?) {
        if (view is TextView) {
            view.typeface = typeface
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                applyTypeface(view.getChildAt(i), typeface)
            }
        }
    }
}
