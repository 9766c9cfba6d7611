/*
 * Turns gestures from a GestureDetector into OverlayListener calls: a single tap becomes onClick
 * and a large enough upward scroll step becomes onDismiss.
 */
package com.dalveren.foody.driver.floatingview.base

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import appstate.AppContextHolder
import app.logging2.LogManager
import ui.overlay.OverlayView.OverlayListener

class FloatingViewGestureListener(private val listener: OverlayListener?) :
    GestureDetector.SimpleOnGestureListener() {

    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        val scaledTouchSlop = ViewConfiguration.get(AppContextHolder.getContext()).scaledTouchSlop
        return when {
            // distanceY is the last Y minus the current Y, so it is positive when the finger moves
            // up. For example, with an 8px slop a 10px upward step dismisses, while a downward or
            // 5px step falls through to the default handling.
            distanceY >= scaledTouchSlop -> {
                LogManager.logDebug(TAG) {
                    "onScrollUp"
                }
                listener?.onDismiss()
                true
            }

            else -> super.onScroll(e1, e2, distanceX, distanceY)
        }
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        LogManager.logDebug(TAG) {
            "onSingleTapUp"
        }
        listener?.onClick()
        return true
    }

    companion object {
        private const val TAG = "BaseFloatingView"
    }
}
