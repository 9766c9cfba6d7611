package com.dalveren.android.foody.kit.ui

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Lays activities out under a transparent status bar and picks the colour of its icons. Where
 * that is available, screens pad their top by getStatusBarHeight().
 */
object StatusBarHelper {

    /** Icon colour of the status bar: LIGHT is a light bar with dark icons, DARK the reverse. */
    enum class MODE { LIGHT, DARK }

    @JvmField
    val AVAILABLE: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    /** Dark icons on a light bar need Android 6. */
    @JvmStatic
    fun isSupportImmersive(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    @JvmStatic
    fun isTranslucentStatusBar(): Boolean = AVAILABLE

    @JvmStatic
    fun isImmersive(): Boolean = AVAILABLE

    /** Makes the status bar transparent and lays the content out under it. */
    @JvmStatic
    fun setupStatusBar(activity: Activity) {
        if (!AVAILABLE) return
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    @JvmStatic
    fun setStatusBarMode(activity: Activity, mode: MODE) {
        setupStatusBar(activity)
        if (mode == MODE.LIGHT) setLightMode(activity) else setDarkMode(activity)
    }

    /** Dark icons, for a light background. */
    @JvmStatic
    fun setLightMode(activity: Activity) {
        if (!isSupportImmersive()) return
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /** Light icons, for a dark background. */
    @JvmStatic
    fun setDarkMode(activity: Activity) {
        if (!isSupportImmersive()) return
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = statusBarHeight(context?.resources ?: Resources.getSystem())

    @JvmStatic
    fun getStatusBarHeight(): Int = statusBarHeight(Resources.getSystem())

    private fun statusBarHeight(res: Resources): Int {
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
