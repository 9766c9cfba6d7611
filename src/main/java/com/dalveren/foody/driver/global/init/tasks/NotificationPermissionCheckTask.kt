/*
 * Decides when to ask the driver to turn on notifications and when to send the one-time boot
 * report to PushActionLogReporter. init reads a persisted dialog flag, may report at once, then
 * starts a main-scope coroutine that collects a debounced trigger channel and registers this
 * object for foreground events. Each trigger, sent once by init and again on every foreground that
 * is not SplashActivity, runs a check that shows a dialog only while notifications are off. The
 * dialog's positive button opens system settings or asks for the runtime permission;
 * reportedToTracker keeps the report to a single call however many paths reach it.
 */
package com.dalveren.foody.driver.global.init.tasks

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.annotation.MainThread
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.dorrovik.wrapper.PopWrapper
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.foody.driver.tracker.actionlog.push.PushActionLogReporter
import app.dialog.info.TitleContentCheckBoxDialogInfo
import com.google.gson.JsonObject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import app.logging2.logDebug
import app.logging2.logInfo
import app.logging2.logWarning
import app.popup3.PopInfo
import popdialog.PopView
import dorrovik.ActivityPopWrapper
import prefs.MmkvPrefsCache

/**
 * Singleton acting as its own CoroutineScope, so every launch here runs on the MainScope held in
 * scope.
 */
object NotificationPermissionCheckTask : LifecycleObserver, CoroutineScope,
    ActivityTracker.ForegroundListener {

    /**
     * Built through LazyFactory; the prompt dialog is shown through this wrapper.
     */
    private val mDialogWrapper by LazyFactory {
        ActivityPopWrapper()
    }

    /**
     * Carries only triggers, the sent value is ignored; UNLIMITED capacity means send never
     * suspends, so senders are not held back by the collector.
     */
    private val debounceChannel = Channel<Long>(Channel.UNLIMITED)

    private const val DIALOG_TAG = "TitleContentWithCheckBox"
    private const val TAG = "NotificationPermissionCheckTask"

    /**
     * Only read here, through isDialogShown; a true value under DIALOG_TAG stops init and
     * onForeground from prompting.
     */
    private val dialogStatusPrefs: SharedPreferences =
        MmkvPrefsCache.getPreferences("DialogShowStatusKV")
    /**
     * In-memory only, so it resets with the process and the report can be sent again after a
     * restart.
     */
    private var reportedToTracker = false

    fun isDialogShown(): Boolean {
        return dialogStatusPrefs.getBoolean(DIALOG_TAG, false)
    }

    /**
     * Has to run before foreground events can trigger checks, because the listener is registered
     * at its end.
     */
    @MainThread
    fun init(activity: Activity) {
        logDebug(TAG) { "init" }
        if (isDialogShown()) {
            logDebug(TAG) { "selectedNeverShowAgain true" }
            reportToTracker()
            return
        }

        // Reports now when notifications are already on, below Android 13, or after one denial; on
        // Android 13+ before any denial, with notifications off, the report waits for the dialog
        // buttons.
        if (isNotificationEnabled() || isNeedToJumpToSettingPage(activity)) {
            logWarning(TAG) { "isNeedReportRightNow true" }
            /**
             * 向 tracker 上报日志的时机：
             * 1. 通知已经打开的时候
             * 2. Android 13 以下，或者用户拒绝过一次授权请求的时候
             */
            reportToTracker()
        }

        // The initial send goes in before collection starts; the channel buffers it, so the first
        // check still runs 200 ms after init.
        launch {
            debounceChannel.send(0)
            debounceChannel
                .receiveAsFlow()
                .debounce(200)
                .collect {
                    logDebug(TAG) { "check notification permission" }
                    checkNeedShowNotificationPermissionDialog()
                }
        }
        ActivityTracker.addListener(this)
    }

    // Android 13 以下直接返回 true；
    // Android 13 及以上，用户拒绝过一次授权请求时 shouldShowRequestPermissionRationale 返回 true
    private fun isNeedToJumpToSettingPage(activity: Activity): Boolean {
        // Before Android 13 there is no runtime notification permission to request, so the answer
        // is always true.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            logDebug(TAG) { "isNeedReportRightNow < Android 13" }
            return true
        } else {
            // True only after the user has denied the permission once and can still be asked
            // again.
            val selfRequested = ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.POST_NOTIFICATIONS
            )
            return selfRequested
        }
    }

    fun isNotificationEnabled(): Boolean {
        val isNotificationEnabled: Boolean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isNotificationEnabled = ContextCompat.checkSelfPermission(
                AppContextHolder.context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            // Below Android 13 the app-level notification switch decides; if reading it throws,
            // notifications are treated as enabled, so no prompt is shown.
            isNotificationEnabled = try {
                NotificationManagerCompat.from(AppContextHolder.context).areNotificationsEnabled()
            } catch (e: Exception) {
                logInfo(TAG) {
                    "isNotificationEnabled() >>> error with: ${e.message}"
                }
                true
            }
        }

        logDebug(TAG) { "isNotificationEnabled $isNotificationEnabled" }
        return isNotificationEnabled
    }

    /**
     * 上报
     */
    private fun reportToTracker() {
        // Makes the call idempotent: init, the button handler and the delayed coroutine can all
        // reach here, but onAppBooted runs once per process.
        if (reportedToTracker) {
            logDebug(TAG) { "reportToTracker already done" }
            return
        }
        PushActionLogReporter.onAppBooted()
        reportedToTracker = true
    }

    /**
     * 请求通知权限
     */
    private fun requestNotificationPermission(activity: Activity) {
        // Returns quietly if the user enabled notifications while the dialog was up.
        if (isNotificationEnabled()) {
            logDebug(TAG) { "requestNotificationPermission already have permission" }
            return
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            gotoSetting()
        } else {
            val shouldShowRequestPermissionRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                )
            // After a prior denial the user is sent to settings; otherwise the system permission
            // dialog is requested with code 1100.
            if (shouldShowRequestPermissionRationale) {
                gotoSetting()
            } else {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    1100
                )
            }
        }
    }

    private fun gotoSetting() {
        logWarning(TAG) { "gotoSetting" }
        val intent = Intent()
        // From Android O the public constants are used; older versions get the raw action with
        // package and uid extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, AppContextHolder.context.packageName)
        } else {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", AppContextHolder.context.packageName)
            intent.putExtra("app_uid", AppContextHolder.context.applicationInfo.uid)
        }
        // Required because the app Context, not an Activity, starts the settings screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // A failed start, for example no matching settings screen, is only logged and never
        // thrown.
        val r = runCatching { AppContextHolder.context.startActivity(intent) }
        val throwable = r.exceptionOrNull()
        if (throwable != null) {
            logInfo(TAG) {
                "gotoSet() >>> failed with ${throwable.message}"
            }
        }
    }

    /**
     * The getter reads scope on each access, so declaring scope below it does not leave the
     * context unset.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val scope = MainScope()

    override fun onBackground() {}

    /**
     * Does nothing once the persisted flag is set; otherwise every return to the foreground can
     * re-check.
     */
    override fun onForeground() {
        logDebug(TAG) { "onForeground" }
        if (isDialogShown()) {
            logWarning(TAG) { "onForeground() selectedNeverShowAgain = true" }
            return
        }

        /**
         * 单个页面：SplashActivity 的时候，不去尝试弹窗
         * 两个页面同时入栈的时候，debounce 保证最多只有一个弹窗执行，去抖动
         */
        launch {
            // Suspends until an activity is current, so the SplashActivity test sees a real
            // screen.
            val activity = ActivityTracker.awaitCurrentActivity()
            if (activity is SplashActivity) {
                return@launch
            }

            // The check itself happens in the collector started by init; without init this send is
            // never consumed.
            debounceChannel.send(0)
        }
    }

    private fun checkNeedShowNotificationPermissionDialog() {
        val neverShowAgain = false
        // The dialog is skipped whenever notifications are already on, so enabling them in
        // settings stops further prompts.
        if (isNotificationEnabled()) {
            return
        }
        logWarning(TAG) { "isNotificationEnabled false" }

        val wrapper: PopWrapper = mDialogWrapper

        val okText = Utils.getResString(R.string.setting)
        val denyText = Utils.getResString(R.string.go_back)
        val dialogContent = Utils.getResString(R.string.dialog_notification_permission_content)
        val dialogInfo = TitleContentCheckBoxDialogInfo(
            content = dialogContent,
            positiveTxt = okText,
            negativeTxt = denyText
        )

        wrapper.showPopAbsent(
            PopInfo(
                DIALOG_TAG,
                dialogInfo,
                clickListener = object : PopView.PopButtonListener {

                    override fun onButtonClick(pop: PopView?, which: Int, data: JsonObject?) {
                        when (which) {
                            DialogInterface.BUTTON_POSITIVE -> {
                                // With no current activity the positive tap does nothing, and no
                                // report is scheduled.
                                ActivityTracker.getCurrentActivity()?.let {
                                    requestNotificationPermission(it)
                                    // 等待用户在系统权限弹窗中做出选择后再上报
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        // On Android 13+ the report waits 10 seconds so the system
                                        // dialog's outcome can settle; reportToTracker still
                                        // guards against a second send.
                                        GlobalScope.launch {
                                            delay(10_000)
                                            reportToTracker()
                                        }
                                    }
                                }
                            }
                            else -> {
                                // Any other button, including the negative one, reports
                                // immediately.
                                reportToTracker()
                            }
                        }
                    }
                }
            )
        )
    }
}
