/*
 * ViewModel for a driver settings screen that exposes the driver status and auto-accept status
 * from UserManager as LiveData, plus loading flags for the check-in switch and the account entry.
 * Touches on the check-in switch go through touchListener, which flips the switch itself, records
 * a tracking event and calls changeToAutoTake or changeToManualTake. Those calls run
 * UserManager.updateAutoAcceptStatus on a worker dispatcher and show a toast on the main thread on
 * failure. On creation it refreshes the user on a worker and ties UserManager observation to
 * viewModelScope. The account entry starts a profile flow whose listener logs the user out on a
 * logout key.
 */
package com.dalveren.foody.driver.setting

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.combined
import androidx.lifecycle.combinedScope
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.launch
import androidx.lifecycle.viewModelScope
import appstate.AppContextHolder
import base.BaseActivity
import checkin.CheckInTaskHelper
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.putBoolean
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.driver.global.exceptions.NoNetworkException
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.user.UserManager
import com.dalveren.foody.driver.user.exception.DebounceException
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.livedata.LiveDataExtensions.mapSuccess
import app.livedata.LiveDataExtensions.mapSuccessOr
import app.logging2.LogManager
import network2.NetworkUtils2
import prefs.Result2
import app.threading.HandlerDispatchers as CoroutineDispatchers
import tob.acc.DataListener

class SettingViewModule : ViewModel() {

    /**
     * distinctUntilChanged drops repeated equal values before they are mapped, so observers are
     * not re-notified with an unchanged status.
     */
    val driverStatus = UserManager.driverStatusLiveData().distinctUntilChanged().mapSuccessOr {
        UserManager.currentDriver()
    }
    val autoAcceptStatus = UserManager.autoAcceptStatusLiveData().distinctUntilChanged().mapSuccess()

    @SuppressLint("ClickableViewAccessibility")
    val touchListener = View.OnTouchListener { view, motionEvent ->
        if (motionEvent.action == MotionEvent.ACTION_UP) {
            // The switch is looked up inside the touched view; if it is not found, the gesture is
            // consumed and nothing changes.
            view.findViewById<SwitchCompat>(R.id.switch_check_in)?.let { switchCheckIn ->
                if (switchCheckIn.isChecked) {
                    // The switch is flipped at once, before the update result is known; the result
                    // only decides whether an error toast is shown.
                    switchCheckIn.isChecked = false
                    trackAutoAcceptToggle(false)
                    changeToManualTake()
                } else {
                    switchCheckIn.isChecked = true
                    trackAutoAcceptToggle(true)
                    changeToAutoTake()
                }
            }
        }
        // Returning true consumes every touch event, so the switch's own click handling never
        // toggles it; the only state change is the one made on ACTION_UP above.
        true
    }

    /**
     * Starts true, becomes false while onMyAccountClicked starts the profile flow, and returns to
     * true afterwards.
     */
    private val accountLoadingState = MutableLiveData(true)
    val accountLoading: LiveData<Boolean> = accountLoadingState
    /**
     * True from the moment a change is requested until its worker coroutine finishes, whether it
     * succeeded or failed.
     */
    private val switchLoadingState = MutableLiveData(false)
    val switchLoading: LiveData<Boolean> = switchLoadingState

    init {
        LoginScope.launch(CoroutineDispatchers.worker) {
            CheckInTaskHelper.refreshUser()
        }
        UserManager.observeIn(viewModelScope)
    }

    fun changeToAutoTake() {
        // postValue is used because the method may be called off the main thread; it is set before
        // the launch so the loading state appears immediately.
        switchLoadingState.postValue(true)
        combinedScope.combined(LoginScope).launch(CoroutineDispatchers.worker) {
            val result = UserManager.updateAutoAcceptStatus(AutoAcceptStatus.ON)
            if (result is Result2.Failure) {
                // showError is main-thread only, so only the failure path switches dispatchers.
                withContext(CoroutineDispatchers.main) {
                    result.showError()
                }
            }
            // Posted from the worker thread after the update and any error toast, so the loading
            // flag clears in both cases.
            switchLoadingState.postValue(false)
        }
    }

    fun changeToManualTake() {
        switchLoadingState.postValue(true)
        combinedScope.combined(LoginScope).launch(CoroutineDispatchers.worker) {
            val result = UserManager.updateAutoAcceptStatus(AutoAcceptStatus.OFF)
            if (result is Result2.Failure) {
                withContext(CoroutineDispatchers.main) {
                    result.showError()
                }
            }
            switchLoadingState.postValue(false)
        }
    }

    @MainThread
    private fun Result2.Failure.showError() {
        // Picks the message by exception type, e.g. a NoNetworkException shows network_error, and
        // any unmatched exception falls back to failed.
        val stringRes = when (exception) {
            is NoNetworkException -> R.string.network_error
            is BizException -> R.string.server_error
            is DebounceException -> R.string.chat_quickly_reply_item_3
            else -> R.string.failed
        }
        ToastUtil.showResToast(AppContextHolder.get(), stringRes, 0)
    }

    fun trackAutoAcceptToggle(active: Boolean) {
        TrackerUtils.trackUserBehavior(
            pageType = "foody_driver_settings",
            targetType = "auto_accept_order_toggle",
            operation = "click",
            data = JsonObject().putBoolean("is_active", active)
        )
    }

    /**
     * The result comes solely from whether the network is connected.
     */
    fun isPermissionGranted(): Boolean {
        return NetworkUtils2.isNetworkConnected(AppContextHolder.get())
    }

    fun onMyAccountClicked(activity: BaseActivity) {
        combinedScope.launch {
            // Uses value rather than postValue, which LiveData only allows on the main thread.
            accountLoadingState.value = false
            val listener = ProfileListener()
            // The listener is stored so it stays referenced for as long as the profile flow may
            // call it.
            profileListener = listener
            LoginRepository.fireProfileFlow(activity, listener)
            accountLoadingState.value = true
        }
    }

    /**
     * Keeps a strong reference to the listener handed to the profile flow.
     */
    private var profileListener: ProfileListener? = null

    private inner class ProfileListener : DataListener {
        @WorkerThread
        override fun onData(key: String, data: JsonObject?) {
            LogManager.logDebug(TAG) {
                "onEvent() >>> key[$key] data:$data"
            }
            // Only the logout key triggers any action; the login key is ignored and every other
            // key is just logged verbosely.
            when (key) {
                "TO_B_LOGIN_ACTION" -> {
                }
                "TO_B_LOGOUT_ACTION" -> {
                    TrackerUtils.trackUserBehavior(
                        pageType = "foody_driver_account",
                        targetType = "logout",
                        operation = "click"
                    )
                    LogManager.logWarning(TAG) { "onEvent() >>> receive logout event" }
                    // The tracking event is sent before logging out.
                    LoginServiceHelper.logout()
                }
                else -> {
                    LogManager.logVerbose(TAG) {
                        "ToB Event >>>\nkey[$key]\nvalue:\n$data"
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "SettingViewModule"
    }
}
