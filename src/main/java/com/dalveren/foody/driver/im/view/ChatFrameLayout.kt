/*
 * Frame layout that calls touchListener for every touch event it dispatches, before its children,
 * without consuming or changing the event.
 */
package com.dalveren.foody.driver.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import app.chat.view.ChatFrameTouchListener

class ChatFrameLayout : FrameLayout {

    var touchListener: ChatFrameTouchListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        touchListener?.onTouch()
        return super.dispatchTouchEvent(ev)
    }
}
