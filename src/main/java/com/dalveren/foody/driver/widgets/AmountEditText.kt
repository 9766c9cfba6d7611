package com.dalveren.foody.driver.widgets

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.dialogs.Callback2
import font.BenefitConfig

/**
 * The amount field of AmountEditTextView. With auto format on, the digits of the whole part are
 * grouped from the right, groupCount at a time, with the separator between groups ("1234567" ->
 * "1.234.567" for groupCount 3 and '.'); the other separator ('.' or ',') stays the decimal mark.
 * The inner listener is told after every change of the text.
 */
class AmountEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var separator = '.'
    private var groupCount = 3
    private var autoFormat = false
    private var country: String? = null
    private var eventCounter = 0
    private var formatting = false
    private var innerTextChangedListener: Callback2? = null

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s == null || formatting) return
                if (autoFormat) {
                    val formatted = format(s.toString())
                    if (formatted != s.toString()) {
                        formatting = true
                        s.replace(0, s.length, formatted)
                        formatting = false
                    }
                }
                innerTextChangedListener?.onComplete()
            }
        })
    }

    fun setInnerTextChangedListener(listener: Callback2?) {
        innerTextChangedListener = listener
    }

    /** An Android Typeface style constant (Typeface.BOLD...) applied to the app's font. */
    fun setTypeface(style: Int) {
        BenefitConfig.applyTypeface(this, style)
    }

    fun setSeparator(separator: Char) {
        this.separator = separator
    }

    fun setGroupCount(groupCount: Int) {
        this.groupCount = groupCount
    }

    fun setAutoFormat(autoFormat: Boolean) {
        this.autoFormat = autoFormat
    }

    fun setCountry(country: String) {
        this.country = country
    }

    fun setMaxLength(maxLength: Int) {
        filters = if (maxLength > 0) arrayOf(InputFilter.LengthFilter(maxLength)) else arrayOf()
    }

    /** Puts text in the field with the cursor at its end; sendEvent=false keeps the inner listener untold. */
    fun updateText(text: String, sendEvent: Boolean) {
        val listener = innerTextChangedListener
        if (!sendEvent) innerTextChangedListener = null
        setText(text)
        setSelection(this.text?.length ?: 0)
        innerTextChangedListener = listener
    }

    /** Counts the change events sent to the host, so it can drop stale ones. */
    fun incrementAndGetEventCounter(): Int = ++eventCounter

    private fun format(raw: String): String {
        if (groupCount <= 0) return raw
        val decimalMark = if (separator == '.') ',' else '.'
        val cut = raw.indexOf(decimalMark)
        val whole = (if (cut >= 0) raw.substring(0, cut) else raw).filter { it.isDigit() }
        val grouped = whole.reversed().chunked(groupCount).joinToString(separator.toString()).reversed()
        return if (cut >= 0) grouped + raw.substring(cut) else grouped
    }
}
