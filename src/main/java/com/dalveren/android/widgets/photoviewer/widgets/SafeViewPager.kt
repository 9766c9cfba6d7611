/*
 * Wraps ViewPager so that an IllegalArgumentException thrown while intercepting or handling a
 * touch event is logged at info level and swallowed instead of propagating.
 */
package com.dalveren.android.widgets.photoviewer.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import app.logging2.LogManager

internal class SafeViewPager(context: Context, attrs: AttributeSet?) :
    ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            LogManager.logInfo(TAG) {
                "onInterceptTouchEvent error:" + e.message
            }
            // Returning false reports the event as not intercepted, so the gesture carries on as
            // if the pager had ignored it.
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            LogManager.logInfo(TAG) {
                "onTouchEvent error:" + e.message
            }
            // Same fallback as above: the event is reported as unhandled.
            false
        }
    }

    companion object {
        private const val TAG = "SafeViewPager"
    }
}
