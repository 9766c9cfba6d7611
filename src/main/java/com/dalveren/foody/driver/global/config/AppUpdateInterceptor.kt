/*
 * Compares the update config's new version with the installed version name whenever a config load
 * succeeds, and shows an update reminder dialog on the main thread only when the new version is
 * strictly higher. onSuccess stores the configured version in latestVersion and hands off to
 * showDialog, which waits for the current activity. If that activity is the splash screen, a
 * lifecycle callback defers the dialog to the next non-splash activity that is created. For a
 * forced update, a second callback shows the dialog again on every non-splash resume. Tapping the
 * dialog's positive action posts latestVersion to versionLiveData.
 */
package com.dalveren.foody.driver.global.config

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import app.config.holder.ConfigCallback
import app.config.holder.ConfigHolder
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.dalveren.apm.base.utils.SystemUtil
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.foody.driver.ui.DialogManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import reporting.ErrorReporter

object AppUpdateInterceptor : ConfigCallback {
    val instance get() = this

    /**
     * Filled only from the dialog's positive action, through postValue, with the version held in
     * latestVersion at tap time.
     */
    val versionLiveData = MutableLiveData<String>()

    /**
     * Empty until the first onSuccess; after that it holds the last configured version, whether or
     * not a dialog followed.
     */
    var latestVersion: String = ""
        private set

    @AnyThread
    override fun onSuccess() {
        val updateConfig = ConfigHolder.instance.appConfigManager.config.updateConfig
        val forceUpdate = updateConfig.forceUpdate
        val newVersion = updateConfig.newVersion
        val updateMsg = updateConfig.updateMessage
        val curVersion = SystemUtil.getAppVersionName(AppContextHolder.context)
        LogManager.logWarning(TAG) { "onUpdated() >>> cur[$curVersion] new[$newVersion] force[$forceUpdate] updateMsg:$updateMsg" }
        // Assigned before the comparison, so a lower, equal or malformed version still replaces
        // the stored value.
        latestVersion = newVersion
        if (checkVersionUpdate(newVersion, curVersion)) {
            showDialog(forceUpdate, newVersion, updateMsg)
        }

    }

    /**
     * Returns true only when both strings are exactly three dot-separated numeric segments and the
     * new one is higher. For example, cur "1.9.3" and new "1.10.0" tie on segment 0, then 10 > 9
     * gives true. New "1.2" has two segments, so it is reported and gives false.
     */
    fun checkUpdateVersion(newVersion: String?, curVersion: String?): Boolean {
        // Null or blank input returns false without reporting an error; only malformed non-blank
        // strings reach ErrorReporter.
        if (newVersion.isNullOrBlank() || curVersion.isNullOrBlank()) return false

        val curSegments = curVersion.split('.')
        val newSegments = newVersion.split('.')

        if (
            curSegments.size != 3 ||
            newSegments.size != 3 ||
            !curSegments.all { TextUtils.isDigitsOnly(it) } ||
            !newSegments.all { TextUtils.isDigitsOnly(it) }
        ) {
            ErrorReporter.report(
                Exception("either newVersion[$newVersion] or curVersion[$curVersion] invalid"),
                "either newVersion[$newVersion] or curVersion[$curVersion] invalid"
            )
            return false
        }

        // A digits-only segment can still fail toInt, for example "99999999999" overflows Int. The
        // catch reports the error and treats the version as no update.
        val curVerNumArray = try {
            curSegments.map { it.toInt() }.toTypedArray()
        } catch (e: NumberFormatException) {
            LogManager.logInfo(TAG) { "needShowUpdateDialog() >>> NumberFormatException while switch $curVersion to num:$e" }
            ErrorReporter.report(e, "NumberFormatException while switch $curVersion to num")
            return false
        }

        val newVerNumArray = try {
            newSegments.map { it.toInt() }.toTypedArray()
        } catch (e: NumberFormatException) {
            LogManager.logInfo(TAG) { "needShowUpdateDialog() >>> NumberFormatException while switch $newVersion to num:$e" }
            ErrorReporter.report(e, "NumberFormatException while switch $newVersion to num")
            return false
        }

        // The first differing segment decides the result, so "2.0.0" beats "1.99.99" at segment 0.
        for (i in 0 until 3) {
            if (newVerNumArray[i] < curVerNumArray[i]) {
                return false
            }
            if (newVerNumArray[i] > curVerNumArray[i]) {
                LogManager.logWarning(TAG) { "needShowUpdateDialog() >>> bigger ver. update from $curVersion$newVersion" }
                return true
            }
        }

        // Reached only when all three segments are equal, so the same version never triggers a
        // dialog.
        return false
    }

    @MainThread
    private fun observeTargetActivity(force: Boolean, versionName: String, updateMsg: String) {
        val context = AppContextHolder.context as? Application
        context?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // The splash screen is skipped so the dialog lands on the screen that follows it.
                if (activity is SplashActivity) {
                    // do nothing
                } else {
                    val rst = showAppUpdateReminderDialog(force ,versionName, updateMsg, activity)
                    if (rst) {
                        val appContext = AppContextHolder.context as? Application
                        // Here this is the anonymous callback object, so only this one-shot
                        // listener is removed.
                        appContext?.unregisterActivityLifecycleCallbacks(this)
                    }
                    LogManager.logWarning(TAG) { "observeTargetActivity() >>> show dialog directly @[$activity$rst]" }
                }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Registers a callback that stays registered and runs on every resume. It re-reads
     * updateConfig each time instead of capturing values, so a later config with forceUpdate false
     * stops the dialog.
     */
    private fun observerForegroundToShowForceUpdate() {
        val context = AppContextHolder.context as? Application
        context?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            override fun onActivityResumed(activity: Activity) {
                when {
                    activity is SplashActivity -> {
                        LogManager.logWarning(TAG) { "observerForegroundToShowForceUpdate() >>> skip for @[$activity]" }
                    }

                    else -> {
                        val updateConfig = ConfigHolder.instance.appConfigManager.config.updateConfig
                        val forceUpdate = updateConfig.forceUpdate
                        if (!forceUpdate) {
                            LogManager.logWarning(TAG) { "observerForegroundToShowForceUpdate() >>> skip for forceUpdate=$forceUpdate" }
                        } else {
                            val force = forceUpdate
                            val newVersion = updateConfig.newVersion
                            val updateMsg = updateConfig.updateMessage
                            val rst = showAppUpdateReminderDialog(force ,newVersion, updateMsg, activity)
                            LogManager.logWarning(TAG) { "observerForegroundToShowForceUpdate() >>> show for @[$activity$rst]" }
                        }
                    }
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    @AnyThread
    private fun checkVersionUpdate(newVersion: String?, curVersion: String?): Boolean {
        return checkUpdateVersion(newVersion, curVersion)
    }

    @MainThread
    private fun showAppUpdateReminderDialog(force: Boolean, versionName: String, updateMsg: String, activity: Activity): Boolean {
        return DialogManager.showAppUpdateReminderDialog(
            force,
            versionName,
            updateMsg,
            positive = {
                versionLiveData.postValue(latestVersion)
            },
            activity = activity
        )
    }

    @AnyThread
    private fun showDialog(force: Boolean, versionName: String, updateMsg: String) = GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
        val activity = ActivityTracker.awaitCurrentActivity()

        if (activity is SplashActivity) {
            LogManager.logWarning(TAG) { "showDialog() >>> register activity lifecycle callback for showing dialog later" }
            observeTargetActivity(force, versionName, updateMsg)
        } else {
            val rst = showAppUpdateReminderDialog(force, versionName, updateMsg, activity)
            LogManager.logWarning(TAG) { "showDialog() >>> show dialog directly @[$activity$rst]" }
        }

        // Registered after the immediate or deferred attempt, so a forced update shows once now
        // and again on each later non-splash resume.
        if (force) {
            observerForegroundToShowForceUpdate()
        }
    }

    private const val TAG = "AppUpdateInterceptor"
}
