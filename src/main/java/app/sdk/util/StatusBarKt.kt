/*
 * Status-bar helpers: reading the system status-bar height, and making the status bar transparent
 * with content drawn beneath it.
 */
package app.sdk.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

internal fun Context.getStatusBarHeight(): Int {
    val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
    // Returns 0 when the platform defines no such dimension.
    return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
}

internal fun Activity.setTranslucentStatusMode(translucentStatus: Boolean, darkFont: Boolean) {
    // Passing false changes nothing; no earlier state is restored.
    if (translucentStatus) {
        val window = this.window
        if (null != window) {
            // Translucent status is cleared and system-bar backgrounds are enabled so that the
            // transparent statusBarColor set below takes effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            val decorView = window.decorView
            var flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            if (darkFont) {
                flag = flag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            decorView.systemUiVisibility = flag
            window.statusBarColor = Color.TRANSPARENT
        }
    }
}
