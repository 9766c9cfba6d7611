/*
 * Handles every activity lifecycle event of the app. On creation it writes the status bar height
 * to preferences once, and it sends any main-process activity created before the splash screen has
 * shown back to a fresh splash task. Activities that pass that check get a conditional locale
 * refresh and are then handed to ActivityHandler. Pause and resume feed ActivityStateTracker's
 * background and foreground state. Destruction of any activity that is not a
 * FoodyBaseReactActivity is forwarded to the "main" React runtime's instance manager.
 */
package com.dalveren.foody.driver.global

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import app.config2.ActivityHandler
import app.info3.ActivityStateTracker
import app.logging2.LogManager
import app.services.SpearServiceLoader
import appstate.ProcessUtil2
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.setting.LanguageManager
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.react.activity.FoodyBaseReactActivity
import valdatix.ActivityLocaleChecker
import sp.IntSpDelegate

class AppLifecycleCallback : Application.ActivityLifecycleCallbacks {
    /**
     * Starts false for each new callback instance, so the height is written for the first created
     * activity only. It is a public var, so other code can read or reset it.
     */
    var statusBarHeightSaved = false
    /**
     * Int stored under "react_sp_config" / "status_bar_height", with -1 as the default passed to
     * the delegate for when nothing has been written yet.
     */
    private var statusBarHeightSp by IntSpDelegate(
        "react_sp_config",
        "status_bar_height",
        -1
    )

    override fun onActivityPaused(activity: Activity) {
        ActivityStateTracker.onActivityBackground(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {
        val shouldRedirectReact = activity !is FoodyBaseReactActivity

        if (shouldRedirectReact) {
            // Each safe-call step stops silently if the service, the "main" runtime or its
            // instance manager is null.
            SpearServiceLoader.getService(IReactService::class.java)
                ?.getReactRuntime("main")
                ?.instanceManager
                ?.onHostDestroy(activity)
        }
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle
    ) {
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?
    ) {

        //记录下系统状态栏高度
        if (!statusBarHeightSaved) {
            statusBarHeightSp = StatusBarHelper.getStatusBarHeight(activity)
            LogManager.logDebug(TAG) {
                "Status bar height is written to SP with " +
                    "value $statusBarHeightSp by ${activity.javaClass.name} at ${System.currentTimeMillis()}"
            }

            statusBarHeightSaved = true
        }

        // SplashActivity itself is excluded, so the redirect cannot loop. For example, a
        // MainActivity created in the main process while hadShownSplash is still false is
        // redirected.
        if (ProcessUtil2.isMainProcess(activity) &&
            activity !is SplashActivity &&
            !SplashActivity.hadShownSplash
        ) {
            LogManager.logVerbose(TAG) {
                "onActivityCreated() >>> activity[${activity.javaClass}] launch without splash page run." +
                    " clear tasks and re.launch splash page again."
            }
            val splashIntent = Intent(
                activity,
                SplashActivity::class.java
            ).apply {
                // CLEAR_TASK only takes effect together with NEW_TASK, so the pair wipes the
                // current task, including this activity, before the splash starts.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // 将MainActivity的uri转发给SplashActivity
            if (activity is MainActivity) {
                // Copies the data URI from MainActivity's intent so the splash screen receives it.
                splashIntent.data = activity.intent.data
                LogManager.logWarning(TAG) {
                    "need to transfer uri for MainActivity. uri = ${splashIntent.data}."
                }
            }

            activity.startActivity(splashIntent)
            // Returning here skips the locale refresh and ActivityHandler for an activity that is
            // being cleared away.
            return
        }

        LanguageManager.apply {
            if (ActivityLocaleChecker.shouldRefreshLocale(activity)) {
                refreshLocale(activity)
            }
        }
        ActivityHandler.handleActivity(activity)
        LogManager.logDebug(TAG) {
            "no need for interception 1"
        }
    }

    override fun onActivityResumed(activity: Activity) {
        LanguageManager.apply {
            // Repeats the creation-time check, so a locale change made while the activity was in
            // the background is applied on return.
            if (ActivityLocaleChecker.shouldRefreshLocale(activity)) {
                refreshLocale(activity)
            }
        }
        ActivityStateTracker.onActivityForeground(activity)
    }

    companion object {
        private const val TAG = "AppLifecycleCallback"
    }
}
