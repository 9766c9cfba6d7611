/*
 * Shows a caller-assigned PopupWindow centered on a parent view, applying PageStackHolder's
 * animation style when animated, then hides the soft keyboard. The show is posted to the parent
 * and silently skipped if the parent is null, has no context, or has lost its window token by
 * then. The width, height and isCancellable parameters are not read here.
 */
package app.popup2

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import renreren.launcher.PageStackHolder

class PopupHolder(
    val contentView: View,
    width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    height: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    isCancellable: Boolean = false
) {

    /**
     * Must be assigned before showAtLocation's posted block runs, or that block throws.
     */
    lateinit var popup: PopupWindow

    /**
     * Captured once at construction, so later changes to PageStackHolder.popupAnimationStyle do
     * not affect this holder.
     */
    private var animationStyle: Int = PageStackHolder.popupAnimationStyle

    fun showAtLocation(parent: View?, animated: Boolean = true) {
        if (parent == null || parent.context == null) return
        parent.post {
            // A PopupWindow needs an attached window token; a parent detached before the post runs
            // is left alone.
            if (parent.windowToken != null) {
                if (animated) {
                    popup.animationStyle = animationStyle
                }
                popup.showAtLocation(parent, Gravity.CENTER, 0, 0)
                hideSoftInput()
            }
        }
    }

    private fun hideSoftInput() {
        val imm =
            contentView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses contentView's token, which after showAtLocation belongs to the popup's window.
        imm.hideSoftInputFromWindow(contentView.windowToken, 0)
    }
}
