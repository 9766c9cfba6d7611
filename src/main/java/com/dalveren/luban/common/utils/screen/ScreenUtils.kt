package com.dalveren.luban.common.utils.screen

import android.app.Activity
import android.graphics.Bitmap
import appstate.AppContextHolder

/**
 * The screen's size in pixels, and screenshots scaled down to at most screenLimit pixels (the
 * capture itself is the app's page-monitor ScreenUtils).
 */
class ScreenUtils(private val screenLimit: Double = 216 * 384.0) {

    val width: Int
        get() = AppContextHolder.getAppContext().resources.displayMetrics.widthPixels

    val height: Int
        get() = AppContextHolder.getAppContext().resources.displayMetrics.heightPixels

    fun getScreenWidth(): Int = width

    fun getScreenHeight(): Int = height

    fun takeScreenShot(activity: Activity, callback: (Bitmap?, Long) -> Unit) = capture(activity, callback)

    fun capture(activity: Activity, callback: (Bitmap?, Long) -> Unit) {
        com.dalveren.foody.driver.apm.pagemonitor.utils.ScreenUtils(screenLimit).getScreenShot(activity, callback)
    }
}
