/*
 * Tracks whether the navigation bar is visible by comparing each started activity's bottom window
 * inset with the bar height, and tells listeners in insertion order when visibility flips.
 * register must run on the Application before any tracking happens, and until then the bar counts
 * as hidden. hasNavBar and navBarHeight are read once, when the object is first touched.
 */
package com.dalveren.android.base.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.MainThread
import app.logging2.LogManager
import com.dalveren.android.foody.kit.ui.DisplayHelper
import java.util.LinkedList
import appstate.AppContextHolder

/**
 * 导航栏的工具类控件，用于判断运行时是否有底部导航栏以及是否有显示
 */

@Suppress("DEPRECATION")
object NavBarUtils {
    private val hasNavBar: Boolean = DisplayHelper.hasNavigationBar(AppContextHolder.application)
    private val navBarHeight: Int = DisplayHelper.getNavigationBarHeight(AppContextHolder.application)

    @Volatile
    private var navBarVisible = false
    private val listeners = LinkedList<NavBarStateListener>()

    /**
     * The result is 0 when there is no bar or the bar is hidden; otherwise it is the fixed height,
     * for example 126.
     */
    fun getVisibleNavBarHeight() = when { // 由于硬件有导航栏，但可能被隐藏了，所以要区分有/没有
        !hasNavBar -> 0
        !isNavBarShown() -> 0
        else -> navBarHeight
    }

    internal fun isNavBarShown() = navBarVisible

    private fun notifyNavBarStateChange(show: Boolean) {
        LogManager.logWarning(tag = "NavBarUtils") { "notifyNavBarStateChange: show = $show" }
        for (listener in listeners) {
            if (show) {
                listener.onNavBarShown()
            } else {
                listener.onNavBarHidden()
            }
        }
    }

    @MainThread
    fun addNavBarListener(listener: NavBarStateListener) {
        listeners.add(listener)
    }

    @MainThread
    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(NavBarLifecycleCallbacks())
    }

    class NavBarLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            // Each start replaces any earlier listener, and onActivityStopped clears it, so only
            // started activities report insets.
            activity.window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                val result = v.onApplyWindowInsets(insets)
                // Only an exact match counts as shown: with a height of 126, an inset of 126 means
                // shown, while 0 or any larger inset means hidden.
                val isNavBarShown = NavBarUtils.navBarHeight == insets.systemWindowInsetBottom
                if (isNavBarShown != NavBarUtils.isNavBarShown()) {
                    NavBarUtils.navBarVisible = isNavBarShown
                    NavBarUtils.notifyNavBarStateChange(isNavBarShown)
                }
                result
            }
            // Forces an inset pass now, so the state is refreshed without waiting for the next
            // layout change.
            activity.window.decorView.requestApplyInsets()
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
            activity.window.decorView.setOnApplyWindowInsetsListener(null)
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }
    }

    interface NavBarStateListener {
        fun onNavBarShown()
        fun onNavBarHidden()
    }
}
