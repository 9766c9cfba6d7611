/*
 * Reminder line in the chat that inflates its layout during construction and shows the given text
 * in its time field.
 */
package com.dalveren.foody.driver.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ChatReminderMsgBinding

class ChatReminderMsgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var mBinding: ChatReminderMsgBinding

    init {
        inflateBinding(context)
    }

    /**
     * A null text leaves the time field empty.
     */
    fun setReminderText(text: CharSequence?) {
        mBinding.timeText.text = text
    }

    /**
     * Attaches the inflated layout to this view; it runs from init, before setReminderText can be
     * called.
     */
    fun inflateBinding(context: Context) {
        mBinding = ChatReminderMsgBinding.inflate(LayoutInflater.from(context), this, true)
    }
}
