package com.dalveren.react.sdk.bridge.modules.app.statusbar

import android.app.Activity

/**
 * What the GAStatusBar module needs from the host: restyling an activity's status bar (0 dark,
 * 1 light) and the bar's height.
 */
interface IStatusBarModuleProvider {
    fun configureStatusBarStyle(activity: Activity, style: Int)

    val statusBarHeight: Int
}
