/*
 * Wraps DrawerLayout's touch handling so that an IllegalArgumentException thrown while
 * intercepting or handling a touch event is logged at info level instead of crashing. In that case
 * the event is reported as not intercepted or not consumed.
 */
package com.dalveren.foody.driver.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.drawerlayout.widget.DrawerLayout
import app.logging2.LogManager

class SafeDrawerLayout : DrawerLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    ) {
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            LogManager.logInfo(TAG) { "onInterceptTouchEvent error:" + e.message }
        }
        // Reached only after a caught exception; false leaves the gesture to the child views.
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            LogManager.logInfo(TAG) { "onTouchEvent error:" + e.message }
        }
        // False marks the event as unconsumed, so it can pass back to parent views.
        return false
    }

    companion object {
        private const val TAG = "SafeDrawerLayout"
    }
}
