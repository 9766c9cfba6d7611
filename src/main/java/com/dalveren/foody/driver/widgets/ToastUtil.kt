/*
 * Builds and shows toasts with custom layouts. The public show functions resolve their text and
 * delegate to the private showCustomToast. That function inflates either the base or the debug
 * layout, fills toast_text, and optionally sets the text gravity and a success or error icon
 * before showing the toast. makeToast instead returns an unshown toast with only text and duration
 * set. No state is kept between calls.
 */
package com.dalveren.foody.driver.widgets

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.id.R

object ToastUtil {
    val instance get() = this
    fun makeToast(context: Context, text: String, duration: Int): Toast {
        val appCtx = context.applicationContext
        val toast = Toast(appCtx)
        toast.duration = duration
        // Inflated from the caller's context, unlike showCustomToast, which uses the application
        // context. The null parent means root layout params from the XML are dropped.
        val viewLayout = LayoutInflater.from(context).inflate(R.layout.base_toast, null)
        // Nullable lookup: a layout without toast_text yields a toast with no text rather than an
        // exception.
        val textView = viewLayout.findViewById<RobotoTextView?>(R.id.toast_text)
        textView?.text = text
        toast.view = viewLayout
        return toast
    }

    fun showResToast(
        context: Context,
        textResId: Int,
        duration: Int,
        iconType: ToastIconType? = null,
        gravity: Int = Gravity.CENTER,
        xOffset: Int = 0,
        yOffset: Int = 0
    ) {
        // getString throws Resources.NotFoundException when textResId is not a string resource.
        val text = context.getString(textResId)
        showToast(context, text, duration, iconType, gravity, xOffset, yOffset)
    }

    private fun showCustomToast(
        ctx: Context,
        viewRes: Int,
        text: String,
        duration: Int,
        iconType: ToastIconType?,
        gravity: Int,
        xOffset: Int,
        yOffset: Int,
        textGravity: Int? = null
    ) {
        val appCtx = ctx.applicationContext
        val toast = Toast(appCtx)
        toast.duration = duration
        toast.setGravity(gravity, xOffset, yOffset)
        val viewLayout = LayoutInflater.from(appCtx).inflate(viewRes, null)

        val textView = viewLayout.findViewById<TextView?>(R.id.toast_text)
        textView?.text = text

        // When textGravity is null, the gravity defined in the layout is kept.
        textGravity?.let {
            textView?.gravity = it
        }

        // Only SUCCESS and ERROR make the icon visible; a null iconType leaves the icon view as
        // the layout defines it.
        val iconRes = when (iconType) {
            ToastIconType.SUCCESS -> R.drawable.icon_toast_success
            ToastIconType.ERROR -> R.drawable.icon_toast_error
            else -> null
        }
        iconRes?.let {
            val ico = viewLayout.findViewById<ImageView?>(R.id.toast_icon)
            ico?.visibility = View.VISIBLE
            ico?.setImageResource(it)
        }

        toast.view = viewLayout
        toast.show()
    }

    fun showToast(
        ctx: Context,
        text: String,
        duration: Int,
        iconType: ToastIconType? = null,
        gravity: Int = Gravity.CENTER,
        xOffset: Int = 0,
        yOffset: Int = 0,
        textGravity: Int? = null
    ) {
        showCustomToast(
            ctx,
            R.layout.base_toast,
            text,
            duration,
            iconType,
            gravity,
            xOffset,
            yOffset,
            textGravity
        )
    }

    fun showDebugToast(
        ctx: Context,
        text: String,
        duration: Int,
        iconType: ToastIconType? = null,
        gravity: Int = Gravity.CENTER,
        xOffset: Int = 0,
        yOffset: Int = 0
    ) {
        // textGravity is not forwarded, so debug toasts always use the layout's own text gravity.
        showCustomToast(
            ctx,
            R.layout.debug_toast,
            text,
            duration,
            iconType,
            gravity,
            xOffset,
            yOffset
        )
    }

    enum class ToastIconType {
        SUCCESS, ERROR
    }
}
