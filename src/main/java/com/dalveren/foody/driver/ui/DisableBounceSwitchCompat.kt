/*
 * A SwitchCompat that, when disabled, still tells an optional listener about each finished tap and
 * then lets normal switch touch handling run.
 */
package com.dalveren.foody.driver.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.SwitchCompat

class DisableBounceSwitchCompat(ctx: Context, attrs: AttributeSet?) :
    SwitchCompat(ctx, attrs) {
    var clickListenerWhenDisabled: View.OnClickListener? = null
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // This only fires on ACTION_UP, so one tap gives one callback rather than one per move
        // event.
        if (!isEnabled && ev != null && ev.action == MotionEvent.ACTION_UP) {
            clickListenerWhenDisabled?.onClick(this)
        }
        return super.onTouchEvent(ev)
    }
}
