/*
 * Shows a six-digit passcode as a row of DotView cells driven by an EditText from the inflated
 * layout. A TextWatcher compares each new text length with the last one it saw, selects or clears
 * one dot per change, and briefly shows the typed digit. At six characters, input is disabled and
 * the string reaches passwordLiveData 500 ms later. clearPassword re-enables input and resets the
 * text and all dots.
 */
package com.dalveren.dalnezo.auth.password.ui.view

import android.content.Context
import android.content.res.Resources
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.log5.SppLog
import passcode.DelayedRunnable
import passcode.DotView
import com.dalveren.foody.driver.id.R
import ui.actionsheet.DensityUtils

internal class PassCodeInputView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attr, defStyleAttr) {
    companion object {
        private const val DOTS_SIZE = 6
    }

    /**
     * Milliseconds a typed digit stays visible before its dot is redrawn, used only when
     * delayEnabled is set.
     */
    private var dotDelay = 500
    private var delayEnabled = false
    private lateinit var mPasswordEditText: EditText
    private val dots = arrayListOf<DotView>()
    private val passwordData = MutableLiveData<String>()

    /**
     * Set by disableInput and restored by enableInput; while still null, enableInput leaves the
     * input type unchanged.
     */
    private var savedInputType: Int? = null

    val passwordLiveData: LiveData<String>
        get() = passwordData

    val passwordEditText: EditText
        get() = mPasswordEditText

    init {
        initView(attr)
    }

    private fun setPasswordData(value: String) {
        // Input is blocked at once, but the value reaches observers on the UI thread only after a
        // fixed 500 ms, not dotDelay.
        disableInput()
        postDelayed(
            {
                passwordData.value = value
            },
            500
        )
    }

    fun clearPassword() {
        enableInput()
        // Empty text makes the watcher deselect dot 0 and reset its stored length to 0; the loop
        // then clears every dot.
        mPasswordEditText.setText(null)
        dots.forEach {
            it.isSelected = false
            updateDot(it)
        }
    }

    fun disableInput() {
        SppLog.debug("PassCodeInputView", "[disableInput]")
        savedInputType = mPasswordEditText.inputType
        mPasswordEditText.inputType = InputType.TYPE_NULL
        mPasswordEditText.isEnabled = false
    }

    fun enableInput() {
        SppLog.debug("PassCodeInputView", "[enableInput]")
        savedInputType?.let { mPasswordEditText.inputType = it }
        mPasswordEditText.isEnabled = true
    }

    private fun initView(attr: AttributeSet?) {
        attr?.let {
            readAttributes(it)
        }
        inflate(context, R.layout.pass_code_input_view, this)
        mPasswordEditText = findViewById(R.id.edit_password)
        val dotContainer = findViewById<LinearLayout>(R.id.dot_container)

        val padding = DensityUtils.dpToPx(context, 12)
        // Dots are squares sized from the whole screen width, not this view's width; with a 1080
        // px screen and 36 px padding, each is (1080 − 72) / 6 = 168 px.
        val width = (Resources.getSystem().displayMetrics.widthPixels - 2 * padding) / DOTS_SIZE
        val params = LinearLayout.LayoutParams(width, width)
        repeat(DOTS_SIZE) {
            // Only the last of the six dots is built with the extra true argument.
            val dotView = if (it == 5) {
                DotView(context, true)
            } else {
                DotView(context)
            }
            dotView.layoutParams = params
            dots.add(dotView)
            dotContainer.addView(dotView)
        }
        addPasswordWatcher()
        isFocusable = false
    }

    private fun readAttributes(attr: AttributeSet) {
        context.obtainStyledAttributes(
            attr,
            R.styleable.PassCodeInputView
        ).run {
            delayEnabled = getBoolean(R.styleable.PassCodeInputView_delayEnabled, false)
            dotDelay = getInteger(R.styleable.PassCodeInputView_dotDelay, 500)
            recycle()
        }
    }

    // Clears the shown digit and applies the dot state, after dotDelay ms when delay is set
    private fun updateDot(target: DotView, delay: Boolean = false) {
        // Reads isSelected when it runs, so a delayed call draws the selection current at that
        // moment.
        val showDotFunction: () -> Unit = {
            target.text = null
            target.updateState(target.isSelected)
        }

        if (delay) target.postDelayed(DelayedRunnable(showDotFunction), this.dotDelay.toLong()) else showDotFunction()
    }

    private fun addPasswordWatcher() {
        mPasswordEditText.addTextChangedListener(object : TextWatcher {
            private var currentTextLength = 0

            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) return
                val sLngth = s.length
                // currentTextLength holds the length from the previous call, so a change that
                // keeps the same length is ignored.
                if (sLngth == currentTextLength) return
                if (sLngth > currentTextLength) {
                    // When a third digit is typed, currentTextLength is 2: dot 1 drops its digit
                    // now, and dot 2 is selected showing s[2] until dotDelay passes if
                    // delayEnabled.
                    if (currentTextLength >= 1) {
                        updateDot(dots[currentTextLength - 1], false)
                    }
                    dots[currentTextLength].apply {
                        isSelected = true
                        text = s[currentTextLength].toString()
                        updateDot(this, delayEnabled)
                    }
                } else {
                    // After a deletion, the new length indexes the dot just past the remaining
                    // text; going from 3 to 2 deselects dot 2.
                    dots[sLngth].apply {
                        isSelected = false
                        updateDot(this, false)
                    }
                }
                currentTextLength = sLngth
                // Only exactly six characters publish the password.
                if (sLngth == DOTS_SIZE) {
                    setPasswordData(s.toString())
                }
            }
        })
    }
}
