/*
 * Routes taps on a SwitchCompat to one of two callbacks, depending on whether the switch is
 * enabled, whether the tap arrives as a click or as a touch release.
 */
package com.dalveren.foody.driver.ui

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.SwitchCompat

class SwitchCompatCompoundListener(
    private val switcher: SwitchCompat,
    private val onCheckedCall: () -> Unit,
    private val onDisableClick: () -> Unit = {}
) : View.OnClickListener, View.OnTouchListener {

    fun dispatchClick() {
        if (switcher.isEnabled) {
            onCheckedCall.invoke()
        } else {
            onDisableClick.invoke()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            dispatchClick()
        }
        // Returning true consumes every touch event, so the switch never toggles itself from
        // touches and changes only through the callbacks.
        return true
    }

    override fun onClick(v: View?) {
        dispatchClick()
    }
}
