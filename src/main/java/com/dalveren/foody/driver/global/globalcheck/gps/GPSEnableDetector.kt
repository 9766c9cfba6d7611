/*
 * Watches whether device location is on; while it is off, shows a blocking prompt to turn it on
 * and, unless the driver's work status is 1, checks the driver out through the server. init
 * registers a receiver for location provider changes, activity callbacks and a network listener,
 * and starts one main-thread coroutine that drains checkChannel. Activity resumes, regained
 * connectivity and any other caller of invokeCheck each send one element, and each element runs
 * one checkToPop in order. A successful checkout sets checkoutPending, which makes every later
 * check show the checkout dialog until its button clears the flag.
 */
package com.dalveren.foody.driver.global.globalcheck.gps

import android.app.Activity
import android.app.Application
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Bundle
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.dalveren.android.base.common.safelyToInt
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.location.state.LocationUtils
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.react.module.RNEventEmitter
import com.dalveren.foody.driver.react.module.helper.GADataStoreScopeHelper
import app.dialog.info.ConfirmDialogInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.logging2.LogManager
import network.NetworkMonitor
import network.NetworkStatusListener
import notification.NotificationData
import notify.handler.NullUriNotifyHandler
import app.popup3.PopInfo
import dorrovik.DialogPopWrapper
import prefs.Result2
import report.GpsStateReporter
import app.init.tasks.LocationServiceInitTask
import app.threading.HandlerDispatchers
import android.content.Intent
import android.provider.Settings
import com.dalveren.foody.driver.BuildConfig
import com.dalveren.foody.driver.user.UserManager
import com.google.gson.JsonObject
import popdialog.PopView

object GPSEnableDetector : NetworkStatusListener {
    val instance get() = this

    private const val TAG = "GPSEnableDetector"

    /**
     * The timestamp is never read by the consumer; each element only requests one check, so
     * several quick triggers run several checks one after another.
     */
    private val checkChannel = Channel<Long>(Channel.UNLIMITED)

    private val popMutex by fastLazy { Mutex() }
    /**
     * Starts true, so the first check that finds location off counts as a change, sets
     * activatePending and lets the GPS-off report fire.
     */
    private var lastEnabled = true
    private val activateDialogWrapper by fastLazy { DialogPopWrapper() }
    /**
     * The timeout choice is read once, on first use; after that the wrapper keeps it for the
     * process.
     */
    private val checkoutDialogWrapper by fastLazy {
        DialogPopWrapper(
            if (PopupPool.instance.getAdvanceFix().value == true) DEFAULT_POPUP_TIME_OUT else DialogPopWrapper.UNLIMITED_LOCK_TIME
        )
    }

    /**
     * activatePending is set when location turns off and cleared once the activate prompt has been
     * shown in the foreground and reported.
     */
    private var activatePending = false
    /**
     * Set on a successful auto checkout and cleared only by CheckoutPopListener.
     */
    private var checkoutPending = false

    /**
     * Computed once on first access, so the city id read at that moment decides for the whole
     * process; before login readCityId gives 0.
     */
    private val isEnable by fastLazy {
        val cityEnabled = abConfig.geoConfigMap.geo[readCityId()] == 1
        return@fastLazy if (BuildConfig.DEBUG) {
            rnMMKV.isGPSPopNotifyEnable || cityEnabled
        } else cityEnabled
    }

    /**
     * Each call that passes both checks registers another receiver, callback set and listener and
     * starts another consumer loop.
     */
    @AnyThread
    fun init() {
        val app = AppContextHolder.getAppContext() as? Application
        if (app == null) {
            LogManager.logInfo(TAG) { "app is null" }
            return
        }
        if (!isFeatureEnabled()) {
            LogManager.logWarning(TAG) { "feature not enabled" }
            return
        }

        app.registerReceiver(GpsProvidersReceiver(), IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        app.registerActivityLifecycleCallbacks(ActivityCallbacks())
        NetworkMonitor.addListener(this)

        // Running on the main dispatcher keeps the @MainThread dialog methods on the main thread,
        // and the loop waits for each check to finish before taking the next element.
        GlobalScope.launch(HandlerDispatchers.mainThreadDispatcher.immediate) {
            for (check in checkChannel) {
                checkToPop()
            }
        }
        LogManager.logWarning(TAG) { "initialized" }
    }

    /**
     * trySend on an unlimited channel does not suspend, so this can be called from any thread;
     * elements sent before init starts the consumer stay buffered.
     */
    fun invokeCheck() {
        if (!isFeatureEnabled()) {
            LogManager.logWarning(TAG) { "check but feature not enabled" }
            return
        }
        checkChannel.trySend(System.currentTimeMillis())
    }

    private fun isFeatureEnabled(): Boolean {
        return isEnable
    }

    override fun onConnectivityChanged(connected: Boolean) {
        LogManager.logWarning(TAG) { "connectivity changed: $connected" }
        // Losing the connection does nothing; only getting it back triggers a check.
        if (connected) invokeCheck()
    }

    /**
     * Example: location goes from on to off, so stateChanged is true, the prompt is shown and
     * reported, and checkout is attempted; a later check that still finds it off shows the prompt
     * again without a report; once on, the location object is refreshed and the prompt dismissed.
     */
    @AnyThread
    private suspend fun checkToPop() {
        LogManager.logDebug(TAG) { "performCheck, currentTime = ${System.currentTimeMillis()}" }
        popMutex.withLock {
            val isOpen: Boolean = withContext(HandlerDispatchers.ioDispatcher) { LocationUtils.isLocationEnabled() }
            val stateChanged = lastEnabled != isOpen
            lastEnabled = isOpen

            if (stateChanged) LogManager.logWarning(TAG) { "lastEnabled = $isOpen" }
            LogManager.logDebug(TAG) { "isOpen = $isOpen" }

            if (isOpen) {
                // If no binder is available the refresh is skipped.
                LocationServiceInitTask.getLocationBinder()?.updateLocationObj()
                dismissActivateDialog()
            } else {
                if (stateChanged) activatePending = true
                showActivatePop()
                autoCheckout()
            }
            // Checked after autoCheckout, so a checkout that just succeeded shows its dialog in
            // the same check.
            if (checkoutPending) {
                showCheckoutDialog()
            }
        }
    }

    /**
     * Dismissing on pause and checking on resume moves any still-needed dialog onto the newly
     * resumed activity.
     */
    class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {
            dismissCheckoutDialog()
            dismissActivateDialog()
        }

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {
            invokeCheck()
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * Every check that finds location off calls the API again; failures are only logged, so the
     * next such check is the retry.
     */
    @MainThread
    private suspend fun autoCheckout() {
        // work status 1: driver is not working
        if (LocationUtils.getDriverStatusType() == 1) {
            LogManager.logDebug(TAG) { "workStatus is not working" }
            return
        }

        LogManager.logWarning(TAG) { "autoCheckout() called" }
        when (val result = withContext(HandlerDispatchers.apiThreadDispatcher) { autoCheckoutApi() }) {
            is Result2.Success -> {
                val foreground = ActivityTracker.isForeground()
                LogManager.logWarning(TAG) { "autoCOSuccess, foreground = $foreground" }
                // In the background a system notification replaces the dialog, which then appears
                // on the first check after returning to the foreground.
                if (!foreground) showCheckoutNoti()
                checkoutPending = true
                GpsStateReporter.reportAutoCheckout()
            }
            else -> {
                LogManager.logVerbose(TAG) { "autoCOFail: $result" }
            }
        }
    }

    @MainThread
    private suspend fun showActivatePop() {
        // Returning here leaves activatePending set, so the GPS-off report waits until the prompt
        // is actually shown in the foreground.
        if (!ActivityTracker.isForeground()) return

        LogManager.logWarning(TAG) { "showActivatePop() called" }
        activateDialogWrapper.show(
            PopInfo(
                "GPSActivate",
                ConfirmDialogInfo(
                    title = Utils.getResString(R.string.gps_dialog_title),
                    iconType = 3,
                    content = Utils.getResString(R.string.gps_dialog_content_android),
                    positiveTxt = Utils.getResString(R.string.gps_dialog_button),
                    dialogType = 2,
                    cancelable = false
                ),
                cancelable = false,
                clickListener = ActivatePopListener(),
                activity = ActivityTracker.awaitCurrentActivity()
            )
        )
        if (activatePending) {
            activatePending = false
            // work status 2: driver is working
            GpsStateReporter.reportGpsOff(LocationUtils.getDriverStatusType() == 2)
        }
    }

    @MainThread
    private suspend fun showCheckoutDialog() {
        if (!ActivityTracker.isForeground()) return

        LogManager.logWarning(TAG) { "showCheckoutDialog() called" }
        // The work-status refresh event goes to the React Native side before the dialog appears.
        RNEventEmitter.vnRefreshDriverWorkStatusEvent()
        val dialogInfo = ConfirmDialogInfo(
            title = Utils.getResString(R.string.gps_noti_title),
            iconType = 1,
            content = Utils.getResString(R.string.gps_noti_content),
            positiveTxt = Utils.getResString(R.string.got_it),
            dialogType = 2
        )
        checkoutDialogWrapper.show(
            PopInfo(
                "GPSCheckout",
                dialogInfo,
                cancelable = false,
                clickListener = CheckoutPopListener(),
                activity = ActivityTracker.awaitCurrentActivity()
            )
        )
    }

    @MainThread
    private fun showCheckoutNoti() {
        LogManager.logWarning(TAG) { "showCheckoutNoti called" }
        NullUriNotifyHandler.showNotifyMessage(
            NotificationData(
                title = Utils.getResString(R.string.gps_noti_title),
                content = Utils.getResString(R.string.gps_noti_content)
            )
        )
    }

    @MainThread
    private fun dismissActivateDialog() {
        activateDialogWrapper.dismiss()
    }

    @MainThread
    private fun dismissCheckoutDialog() {
        checkoutDialogWrapper.dismiss()
    }

    /**
     * Falls back to 0 when there is no login id, the scope has no city value, or safelyToInt
     * yields null.
     */
    private fun readCityId(): Int {
        readLoginCity()
            ?.let { city ->
                GADataStoreScopeHelper.getOrCreateScope(city).getString("vn_driver_city_id")
                    ?.safelyToInt()
            }?.let { return it }

        return 0
    }

    /** Checks the driver out, as the driver would from the home screen. */
    private suspend fun autoCheckoutApi(): Result2<Boolean> = UserManager.updateCheckInStatus(false)

    /** The activate pop's button opens the system's location settings. */
    class ActivatePopListener : PopView.PopButtonListener {
        override fun onButtonClick(pop: PopView?, which: Int, data: JsonObject?) {
            // With no current activity the tap does nothing, and the non-cancelable prompt stays
            // until a later check dismisses it.
            val activity = ActivityTracker.getCurrentActivity() ?: return
            activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }

    /** The driver has seen the auto check-out: the dialog is not shown again. */
    class CheckoutPopListener : PopView.PopButtonListener {
        override fun onButtonClick(pop: PopView?, which: Int, data: JsonObject?) {
            // Any button index clears the flag.
            checkoutPending = false
        }
    }

    private fun readLoginCity(): String? {
        // A blank id becomes null, so readCityId uses 0.
        return LoginRepository.getDriverInfo().userIdAsString.ifBlank { null }
    }
}
