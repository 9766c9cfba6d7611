/*
 * Drives the splash screen's login decision. checkLoginState is the entry point: a logged-out user
 * goes straight to the main page, while a logged-in one gets a delayed loading indicator and a
 * token login capped at 30 seconds. asyncTokenLoginWithTimeout then sends the outcome to the main
 * page, timeout handling, a fraud dialog, a login-status observer or failure handling. The
 * indicator job and the observer are kept in fields so that the login result can cancel the first
 * and onCleared can unregister the second.
 */
package com.dalveren.foody.driver.splash

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging2.LogManager
import app.login.callback.BaseCallback
import app.request3.ErrorResponse
import app.threading.HandlerDispatchers
import com.dalveren.foody.driver.apm.startup.ShopeeFoodAppStartTrace
import com.dalveren.foody.driver.global.init.tasks.apm.NetworkQualityTask
import com.dalveren.foody.driver.login.LoginUtils
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.ui.DialogManager
import com.dalveren.foody.driver.widgets.ToastUtil
import java.net.SocketTimeoutException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class SplashViewModel : ViewModel() {

    companion object {
        private const val TAG = "SplashViewModel"
    }

    /**
     * Set only in the loading-state branch, so onCleared can unregister a listener that holds the
     * activity.
     */
    private var stateListener: BaseCallback? = null
    val message: LiveData<String> = MutableLiveData("6.99.2")

    /**
     * Backs visible, and is written only from main-dispatcher coroutines, as the LiveData value
     * setter requires.
     */
    private val loadingState = MutableLiveData(false)
    private var loadingAnimJob: Job? = null
    val visible: LiveData<Boolean> = loadingState

    fun checkLoginState(activity: SplashActivity) {
        ShopeeFoodAppStartTrace.addTimestamp(
            "loginStartTimestamp",
            ShopeeFoodAppStartTrace.trace.appStart.currentTimeMillis
        )
        // The indicator job starts before the login so the two run at once, and the job only sets
        // the flag if the login is still pending.
        if (LoginServiceHelper.isLoggedIn()) {
            NetworkQualityTask.start()
            loadingAnimJob = delayLoadingAnim()
            asyncTokenLoginWithTimeout(activity)
        } else {
            viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
                LoginServiceHelper.toMainPage(activity)
            }
        }
    }

    /**
     * Returns the launched Job so a caller can cancel or join it, but checkLoginState ignores it.
     */
    fun asyncTokenLoginWithTimeout(activity: SplashActivity): Job = viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
            val startToBTokenLoginTs = System.currentTimeMillis()
            LogManager.logWarning(TAG) { "asyncTokenLoginWithTimeout() >>> start, ts:$startToBTokenLoginTs" }
            // withTimeoutOrNull gives null after 30000 ms, and the elvis turns that into an
            // ErrorResponse wrapping SocketTimeoutException, so every branch below has a response
            // to classify.
            val resp = withTimeoutOrNull(30000L) {
                LoginServiceHelper.execFullLoginProcedure(true, "SplashPage")
            } ?: ErrorResponse(SocketTimeoutException())

            // Cancelling first stops a pending 3-second job from setting the flag back to true
            // after it is cleared here.
            loadingAnimJob?.cancel()
            loadingState.value = false
            ShopeeFoodAppStartTrace.addTimestamp(
                "loginEndTimestamp",
                ShopeeFoodAppStartTrace.trace.appStart.currentTimeMillis
            )
            // The checks run in order, so a response matching more than one takes the earliest
            // branch.
            if (resp.isCancelled()) {
                LogManager.logWarning(TAG) { "asyncTokenLoginWithTimeout() >>> tob token login success" }
                LoginServiceHelper.toMainPage(activity)
            } else if (LoginUtils.isTimeoutFailure(resp)) {
                handleTimeout(activity)
            } else if (LoginUtils.isFraudLoginFlow(resp)) {
                LogManager.logWarning(TAG) { "asyncTokenLoginWithTimeout() >>> login blocked by anti-fraud" }
                DialogManager.showFraudDialog(LoginUtils.getLoginErrorMessage(resp)) {
                    LoginServiceHelper.forceLogout {
                        activity.finish()
                    }
                }
            } else if (LoginUtils.isLoadingState(resp)) {
                LogManager.logWarning(TAG) {
                    "onDuplicate() >>> register a login status observer manually" }
                // Here the login is already in progress, so instead of starting another one this
                // waits on the repository for the outcome.
                val listener = object : BaseCallback {
                    override fun prepare() { // called on logout
                        LogManager.logWarning(TAG) { "onDuplicate() >>> ILoginObserve.onLogout" }
                        LoginServiceHelper.forceLogout {
                            activity.finish()
                        }
                    }

                    override fun release() { // called on login
                        LogManager.logWarning(TAG) { "onDuplicate() >>> ILoginObserve.onLogin" }
                        viewModelScope.launch {
                            LoginServiceHelper.toMainPage(activity)
                        }
                    }
                }
                // Stored right after registering so onCleared can find it, and a second pass
                // through this branch would overwrite the earlier reference.
                LoginRepository.addObserver(listener, true)
                stateListener = listener
            } else {
                handleFailure(activity)
            }
    }

    /**
     * Called only from the coroutine launched on the main dispatcher, so the toast and logout in
     * the block start from the main thread.
     */
    @MainThread
    private suspend fun handleFailure(activity: SplashActivity) {
        // with a valid cached ToB token this goes to the main page, otherwise the block runs
        LoginServiceHelper.tendForceLoginWithToBTokenCache(activity, TAG) {
            ToastUtil.showToast(
                activity,
                activity.resources.getString(com.dalveren.foody.driver.id.R.string.server_error),
                1,
                ToastUtil.ToastIconType.ERROR
            )
            LogManager.logInfo(TAG) {
                "handleFailure() >>> login flow failure and tob token not valid in cache, force logout"
            }
            LoginServiceHelper.forceLogout {
                activity.finish()
            }
        }
    }

    /**
     * Differs from handleFailure only in the fallback, which is a no-connection dialog whose
     * action goes through timeoutWithPortal before finishing.
     */
    @MainThread
    private suspend fun handleTimeout(activity: SplashActivity) {
        // with a valid cached ToB token this goes to the main page, otherwise the block runs
        LoginServiceHelper.tendForceLoginWithToBTokenCache(activity, TAG) {
            LogManager.logVerbose(TAG) {
                "handleTimeout() >>> timeout and tob token not valid in cache, show dialog and force logout"
            }
            DialogManager.showNoConnectionDialog(activity) {
                LoginServiceHelper.timeoutWithPortal {
                    activity.finish()
                }
            }
        }
    }

    /**
     * Shows the indicator only for slow logins. If the login ends at 1.2 s, the job is cancelled
     * before its delay ends and nothing appears; if it ends at 5 s, the indicator shows from 3 s
     * to 5 s.
     */
    fun delayLoadingAnim(): Job {
        return viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
            delay(3000L)
            loadingState.value = true
        }
    }

    /**
     * The framework cancels viewModelScope coroutines, but the repository observer has to be
     * removed by hand.
     */
    override fun onCleared() {
        super.onCleared()
        stateListener?.let {
            LoginRepository.removeObserver(it)
            LogManager.logDebug(TAG) { "onCleared() >>> remove state listener" }
        }
    }
}
