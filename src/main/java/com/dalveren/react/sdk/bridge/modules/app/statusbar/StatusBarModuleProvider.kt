/*
 * Android implementation of IStatusBarModuleProvider. configureStatusBarStyle acts only on API 23
 * and above, posting a ConfigureStatusBarStyleRunnable to the activity's decor view. On older
 * versions it does nothing. statusBarHeight reads the framework status_bar_height dimension and
 * falls back to fixed numbers if that lookup fails.
 */
package com.dalveren.react.sdk.bridge.modules.app.statusbar

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.TypedValue

class StatusBarModuleProvider(private val context: Context): IStatusBarModuleProvider {
    override fun configureStatusBarStyle(activity: Activity, style: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = activity.window
            val decorView = window.decorView
            // Posting to the decor view queues the runnable on the view's UI thread, so the caller
            // may run on any thread.
            decorView.post(ConfigureStatusBarStyleRunnable(decorView, style))
        }
    }

    override val statusBarHeight: Int
        get() = try {
            val statusBarId = context.resources.getIdentifier(
                "status_bar_height", "dimen", "android"
            )
            if (statusBarId > 0) {
                val tv = TypedValue()
                context.resources.getValue(statusBarId, tv, true)
                // complexToFloat returns the number stored in the dimension in its own unit, not
                // converted to pixels, so a 24dp resource yields 24.
                TypedValue.complexToFloat(tv.data).toInt()
            } else {
                // If the framework resource is missing, the fallback is 24 on API 23 and above and
                // 25 below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) DEFAULT_STATUS_BAR_HEIGHT_M else DEFAULT_STATUS_BAR_HEIGHT
            }
        } catch (ex: Exception) {
            // Any failure during the lookup falls back to the same per-version defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) DEFAULT_STATUS_BAR_HEIGHT_M else DEFAULT_STATUS_BAR_HEIGHT
        }

    companion object {
        private const val DEFAULT_STATUS_BAR_HEIGHT = 25
        private const val DEFAULT_STATUS_BAR_HEIGHT_M = 24
    }
}
