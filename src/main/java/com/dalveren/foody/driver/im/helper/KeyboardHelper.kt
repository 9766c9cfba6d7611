/*
 * Detects the soft keyboard by listening to global layout on the activity's content view, and
 * resizes that view to the currently visible height. On each layout pass, getUsableHeight measures
 * the visible frame. The result is compared with the root view's height, and the listener gets
 * either a keyboard height or a hidden call. The first measurement is kept as the baseline for
 * that keyboard height. The listener added in init is removed on ON_DESTROY, which only runs if
 * this object is registered with a Lifecycle.
 */
package com.dalveren.foody.driver.im.helper

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.logging2.LogManager
import app.widget.KeyboardListener
import com.dalveren.android.foody.kit.ui.StatusBarHelper

class KeyboardHelper(
    private val activity: Activity,
    private val listener: KeyboardListener?
) : LifecycleObserver {
    private var previousUsableHeight: Int = 0
    private var initialUsableHeight: Int = 0
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener

    private var contentView: View? = activity.findViewById(android.R.id.content)
    private var contentLayoutParams: ViewGroup.LayoutParams? = null

    init {
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener { possiblyResizeChildOfContent() }
        contentLayoutParams = contentView?.layoutParams
        contentView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    fun getUsableHeight(): Int {
        val r = Rect()
        val b = Rect()
        activity.window?.decorView?.getWindowVisibleDisplayFrame(b)
        contentView?.getWindowVisibleDisplayFrame(r)
        // When the status bar is translucent, the decor view frame's top offset is added to the
        // content frame's height.
        return if (StatusBarHelper.isTranslucentStatusBar()) {
            r.bottom - r.top + b.top
        } else {
            r.bottom - r.top
        }
    }

    fun possiblyResizeChildOfContent() {
        val usableHeightNow = getUsableHeight()
        // The first reading becomes the baseline. A reading of 0 would leave it unset until a
        // later pass.
        if (initialUsableHeight == 0) {
            initialUsableHeight = usableHeightNow
        }
        LogManager.logDebug(TAG) {
            "usableHeightNow:${usableHeightNow}"
        }
        if (usableHeightNow != previousUsableHeight) {
            val contentView: View = contentView ?: return
            val usableHeightSansKeyboard = contentView.rootView.height
            LogManager.logDebug(TAG) {
                "usableHeightSansKeyboard:${usableHeightSansKeyboard}"
            }
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            // The keyboard counts as shown when the visible height is more than a quarter below
            // the root height. For example, root 2000 and usable 1200 give 800, which exceeds 500.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // keyboard show
                listener?.onKeyboardHeightChanged(initialUsableHeight - usableHeightNow)
            } else {
                // keyboard hidden
                listener?.onKeyboardHidden()
            }
            val usableHeightNowMutable = usableHeightNow
            // Setting the content height to the visible height keeps it above the keyboard.
            // Recording previousUsableHeight skips repeat work when a later pass measures the same
            // height.
            contentLayoutParams?.height = usableHeightNowMutable
            contentView.requestLayout()
            previousUsableHeight = usableHeightNowMutable
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }

    companion object {
        private const val TAG = "KeyboardHelper"
    }
}
