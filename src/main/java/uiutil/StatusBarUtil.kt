package uiutil

import android.app.Activity
import android.content.Context
import android.graphics.Color
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.ixbevo.basesdk.model.AppEnvironmentType

/** Status bar helpers of the pay SDK's screens. */
object StatusBarUtil {
    /** Screens of a non-live environment get an orange status bar, so a test build is told apart at a glance. */
    @JvmStatic
    fun applyTint(activity: Activity, envType: AppEnvironmentType) {
        if (envType == AppEnvironmentType.LIVE) return
        activity.window.statusBarColor = Color.rgb(0xFF, 0x98, 0x00)
    }
}

/** The status bar's height in pixels. */
fun getStatusBarHeight(context: Context): Int = StatusBarHelper.getStatusBarHeight(context)

/**
 * Lays the screen out under a transparent status bar; dark icons for a light bar (light = true,
 * darkFont = true), light icons otherwise.
 */
fun setTranslucentStatusMode(activity: Activity, light: Boolean, darkFont: Boolean) {
    StatusBarHelper.setStatusBarMode(
        activity,
        if (light && darkFont) StatusBarHelper.MODE.LIGHT else StatusBarHelper.MODE.DARK
    )
}
