package com.dalveren.android.foody.kit.ui

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewConfiguration

/** Unit conversions and screen sizes. dp values are rounded to the nearest pixel. */
object DisplayHelper {

    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = dp2px(context, dp)

    @JvmStatic
    fun dp(context: Context, dp: Int): Int = dp2px(context, dp)

    @JvmStatic
    fun dip2px(context: Context, dp: Int): Int = dp2px(context, dp)

    @JvmStatic
    fun dpToPixel(context: Context, dp: Int): Int = dp2px(context, dp)

    @JvmStatic
    fun pxToDp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()

    /** Uses the system density, for callers without a context. */
    @JvmStatic
    fun pxToDp(px: Int): Int = (px / Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** True when the device shows an on-screen navigation bar (no hardware menu key). */
    @JvmStatic
    fun hasNavigationBar(context: Context?): Boolean {
        context ?: return false
        val id = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return if (id != 0) context.resources.getBoolean(id) else !ViewConfiguration.get(context).hasPermanentMenuKey()
    }

    /** The navigation bar's height in pixels, 0 when there is none. */
    @JvmStatic
    fun getNavigationBarHeight(context: Context?): Int {
        if (context == null || !hasNavigationBar(context)) return 0
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id != 0) context.resources.getDimensionPixelSize(id) else
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, context.resources.displayMetrics).toInt()
    }
}
