/*
 * Shows a countdown as separate minute and second texts split from one string.
 */
package com.dalveren.foody.driver.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.CountDownBinding

class CountDownView : ConstraintLayout {

    lateinit var mBinding: CountDownBinding
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initBinding()
    }

    fun initBinding() {
        mBinding = CountDownBinding.inflate(LayoutInflater.from(context), this)
    }
    fun updateTime(timeRemains: String) {
        try {
            // "05:30" gives 05 and 30, and "1:02:03" gives 1 and 03. A string without a colon,
            // such as "45", fills both fields with 45. Any exception is dropped.
            val list = timeRemains.split(":")
            val min = list.firstOrNull()
            val sec = list.lastOrNull()
            mBinding.countDownMin.text = min
            mBinding.countDownSec.text = sec
        } catch (e: Throwable) {
        }
    }
}
