/*
 * Runs the driver login screen's logic: it either resumes with a stored token or prepares headers
 * and opens a login or signup connection, and it exposes LiveData flags for the screen to observe.
 * Coroutines run on viewModelScope with the main handler dispatcher, so LiveData can be set
 * directly and work is cancelled when the ViewModel is cleared. Token and mock logins follow one
 * pattern. Each waits up to 30 seconds and turns a timeout into an error result. Each records a
 * trace timestamp and then takes the first matching branch. Saving state writes a flag, and
 * restoring reads it to attach a one-shot observer to the shared login result and continue with a
 * nonce login.
 */
package com.dalveren.foody.driver.login.viewmodule

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import app.config.holder.ConfigHolder
import app.logging2.LogManager
import app.request3.ErrorResponse
import app.threading.HandlerDispatchers
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.apm.startup.ShopeeFoodAppStartTrace
import com.dalveren.foody.driver.global.init.tasks.LoginInitTask
import com.dalveren.foody.driver.global.init.tasks.apm.NetworkQualityTask
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.LoginUtils
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.login.business.TokenCacheInvalidLog
import com.dalveren.foody.driver.login.business.TokenCacheValidLog
import com.dalveren.foody.driver.ui.DialogManager
import com.dalveren.foody.driver.widgets.ToastUtil
import java.net.SocketTimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import once.OnceValue

class LoginViewModule : ViewModel(), LifecycleObserver {

    /**
     * Read-only to observers; nothing in this class changes it after construction.
     */
    val version: LiveData<String> = MutableLiveData("6.99.2")
    /**
     * Set true when a token or mock login starts. Each failure, timeout and fraud branch sets it
     * back to false. The success and already-loading branches leave it true.
     */
    private val mutableLoading = MutableLiveData(false)
    val loading: LiveData<Boolean> = mutableLoading
    /**
     * This flag, signupEnabled and progressing are only changed together, by setLoadingState.
     */
    private val mutableEnabled = MutableLiveData(true)
    val enabled: LiveData<Boolean> = mutableEnabled
    private val mutableSignupEnabled = MutableLiveData(true)
    val signupEnabled: LiveData<Boolean> = mutableSignupEnabled
    private val mutableProgressing = MutableLiveData(false)
    val progressing: LiveData<Boolean> = mutableProgressing
    /**
     * Has no initial value, so observers get nothing until setStatusCode is first called.
     */
    private val mutableStatusCode = MutableLiveData<Int>()
    val statusCode: LiveData<Int> = mutableStatusCode

    /**
     * 启动登录 FragmentActivity
     */
    fun execLogin(activity: FragmentActivity) {
        // Starts the network quality task before either path, so it runs for resumed and fresh
        // logins alike.
        NetworkQualityTask.instance.start()
        // A valid stored token skips header setup and the connection, and the token login runs
        // instead. Otherwise headers are prepared and a login connection (isSignup false) is
        // opened.
        if (LoginRepository.instance.driverInfo.isTokenValid()) {
            LogManager.logWarning(LoginViewModule.TAG, ExecLoginResumeLog)
            execToBTokenLogin(activity)
        } else {
            LogManager.logWarning(LoginViewModule.TAG, ExecLoginStartLog)
            executeLoginInitTask(activity.application)
            execConnection(activity, false)
        }
    }

    /**
     * 启动注册 FragmentActivity
     */
    fun execSignup(activity: FragmentActivity) {
        LogManager.logWarning(LoginViewModule.TAG, ExecSignupLog)
        // Signup never checks the stored token; it always prepares headers and opens a connection
        // with isSignup true.
        executeLoginInitTask(activity.application)
        execConnection(activity, true)
    }

    /**
     * 执行登录相关 Application 级别任务
     */
    private val initTaskStarted = AtomicBoolean(false)
    /**
     * initTaskStarted.compareAndSet(false, true) returns true only for the first caller, so
     * headers are set up at most once per ViewModel instance. This holds even if both login and
     * signup are triggered. The flag stays true whatever initHttpHeaders returns, and a new
     * ViewModel instance starts with it false again.
     */
    private fun executeLoginInitTask(application: Application) {
        initTaskStarted.compareAndSet(false, true).also { starting ->
            if (starting) {
                LoginInitTask.initHttpHeaders(application).also { done ->
                    LogManager.logWarning(LoginViewModule.TAG, ExecuteLoginInitTaskLog(done))
                }
            }
        }
    }

    /**
     * 恢复 Activity 状态
     */
    fun onRestoreInstance(owner: FragmentActivity, savedInstanceState: Bundle) {
        LogManager.logWarning(LoginViewModule.TAG, RestoreInstanceLog)
        // The flag is missing unless onSaveInstance ran, so a fresh bundle reads false.
        savedInstanceState.getBoolean(LoginViewModule.BUNDLE_OBSERVE_ACTION_LOGIN, false).apply {
            // A non-local return from the inline apply block; it exits onRestoreInstance without
            // attaching an observer.
            if (!this) return
            LogManager.logWarning(LoginViewModule.TAG, RestoreObserveLog)
            // Observing with the activity as lifecycle owner means delivery waits until the owner
            // is active and stops when it is destroyed.
            LoginServiceHelper.loginResultLiveData.observe(owner, object : Observer<OnceValue<JsonObject>> {
                override fun onChanged(once: OnceValue<JsonObject>?) {
                    // Removes itself on the first delivery, so only one login result is ever
                    // handled per restore.
                    LoginServiceHelper.loginResultLiveData.removeObserver(this)
                    LogManager.logWarning(LoginViewModule.TAG, RestoreOnChangedLog)
                    // If the wrapper is null or take() yields null, nothing further happens.
                    once?.take()?.let { data: JsonObject ->
                        LogManager.logWarning(LoginViewModule.TAG, RestoreParsedMessage)
                        execToBNonceLogin(owner, data)
                    }
                }
            })
        }
    }

    /**
     * 保存 Activity 状态
     */
    fun onSaveInstance(outState: Bundle) {
        LogManager.logWarning(LoginViewModule.TAG, SaveInstanceMessage)
        // Always writes true, so every restore reattaches the observer, whether or not a login was
        // in progress.
        outState.putBoolean(LoginViewModule.BUNDLE_OBSERVE_ACTION_LOGIN, true)
    }

    /**
     * 设置加载状态
     */
    @MainThread
    fun setLoadingState(doing: Boolean) {
        // Example: setLoadingState(true) gives enabled = false, signupEnabled = false and
        // progressing = true. Passing false reverses all three. Setting .value must happen on the
        // main thread.
        mutableEnabled.value = !doing
        mutableSignupEnabled.value = !doing
        mutableProgressing.value = doing
    }

    /**
     * 设置状态码
     */
    fun setStatusCode(code: Int) {
        // Uses setValue, so it must be called on the main thread.
        mutableStatusCode.value = code
    }

    /**
     * Read from the config holder on every access and never cached here.
     */
    val isRegistrationEnabled: Boolean
        get() = ConfigHolder.instance.appConfigManager.appConfig.loginConfig.enable_registration

    /**
     * If the cached token is invalid, the driver gets a server-error toast and is logged out. If
     * it is still valid, the fake login fires and the driver goes to the main page anyway.
     */
    @MainThread
    private suspend fun onToBTokenLoginFailure(activity: FragmentActivity) {
        mutableLoading.value = false
        if (!LoginServiceHelper.isCacheToBTokenValid(LoginViewModule.TAG)) {
            LogManager.logWarning(LoginViewModule.TAG, TokenCacheInvalidLog)
            ToastUtil.instance.showToast(
                    activity,
                    activity.resources.getString(R.string.server_error),
                    Toast.LENGTH_LONG,
                    ToastUtil.ToastIconType.ERROR
            )
            LogManager.logInfo(LoginViewModule.TAG, ToBTokenLoginFailureMessage)
            LoginServiceHelper.logout(true, false)
        } else {
            LogManager.logWarning(LoginViewModule.TAG, TokenCacheValidLog)
            LoginRepository.instance.fireFakeLogin()
            LoginServiceHelper.toMainPage(activity)
        }
    }

    /**
     * Same cached-token check as onToBTokenLoginFailure. When the cache is invalid, it shows the
     * no-connection dialog instead of a toast and does not log out.
     */
    @MainThread
    private suspend fun onToBTokenLoginTimeout(activity: FragmentActivity) {
        mutableLoading.value = false
        if (!LoginServiceHelper.isCacheToBTokenValid(LoginViewModule.TAG)) {
            LogManager.logWarning(LoginViewModule.TAG, TokenCacheInvalidLog)
            LogManager.logVerbose(LoginViewModule.TAG, ToBTokenLoginTimeoutMessage)
            DialogManager.instance.showNoConnectionDialog(activity)
        } else {
            LogManager.logWarning(LoginViewModule.TAG, TokenCacheValidLog)
            LoginRepository.instance.fireFakeLogin()
            LoginServiceHelper.toMainPage(activity)
        }
    }

    /**
     * Returns the launched Job; the connection work itself lives in execConnectionBody.
     */
    private fun execConnection(activity: FragmentActivity, isSignup: Boolean) = viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
        execConnectionBody(isSignup, this@LoginViewModule, activity)
    }

    private fun execFetchNonce(activity: FragmentActivity, isSignup: Boolean) = viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
        execFetchNonceBody(activity, isSignup, this@LoginViewModule)
    }

    /**
     * Accepts a plain Activity, because the restore path passes its FragmentActivity owner
     * straight through.
     */
    private fun execToBNonceLogin(activity: Activity, data: JsonObject) = viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
        execToBNonceLoginBody(data, this@LoginViewModule, activity)
    }

    /**
     * 用于登录恢复
     */
    private fun execToBTokenLogin(activity: FragmentActivity) = viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
        // Raised before waiting, so the screen shows loading for up to the full 30 seconds.
        mutableLoading.value = true
        // 30000 ms is 30 seconds. withTimeoutOrNull yields null on expiry, and the elvis operator
        // replaces it with an ErrorResponse wrapping SocketTimeoutException, so a timeout goes
        // through the same checks as any other result.
        val result = withTimeoutOrNull(30000L) {
            execToBTokenLoginResult()
        } ?: ErrorResponse(SocketTimeoutException())
        // The end timestamp is recorded before branching, so it is logged for every outcome.
        ShopeeFoodAppStartTrace.apply {
            addTimestamp("loginEndTimestamp", trace.appStart.currentTimeMillis)
            val utils = LoginUtils.shared
            // Branches are tried in order and the first match wins. For example, a result that
            // passes both the timeout and fraud checks is handled as a timeout.
            when {
                // This branch opens MainActivity and finishes the login activity. Loading is left
                // true, as the screen is being closed.
                result.isCancelled() -> {
                    LogManager.logWarning(LoginViewModule.TAG, ToBTokenLoginSuccessLog)
                    val intent = Intent(activity, MainActivity::class.java)
                    putAttribute("navStartTimestamp", getTimeProvider().now().getMillis())
                    putAttribute("isLogin", LoginServiceHelper.isLoggedIn())
                    activity.startActivity(intent)
                    activity.finish()
                }
                utils.isTimeoutFailure(result) ->
                    onToBTokenLoginTimeout(activity)
                utils.isFraudLoginFlow(result) -> {
                    mutableLoading.value = false
                    LogManager.logWarning(LoginViewModule.TAG, ToBTokenFraudLog)
                    DialogManager.instance.showFraudDialog(
                            utils.getLoginErrorMessage(result), ToBTokenFraudMessage
                    )
                }
                // If a login is already loading, the code only logs and leaves loading true. Any
                // other result goes to onToBTokenLoginFailure.
                utils.isLoadingState(result) ->
                    LogManager.logWarning(LoginViewModule.TAG, ToBTokenLoadingLog)
                else -> onToBTokenLoginFailure(activity)
            }
        }
    }

    /**
     * Same flow as the token login. Here timeout shows the no-connection dialog with no
     * cached-token fallback, and other errors show their message in a toast.
     */
    @MainThread
    fun startMockLogin(activity: Activity) = viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
        mutableLoading.value = true
        val result = withTimeoutOrNull(30000L) {
            mockLoginResult()
        } ?: ErrorResponse(SocketTimeoutException())
        ShopeeFoodAppStartTrace.apply {
            addTimestamp("loginEndTimestamp", trace.appStart.currentTimeMillis)
            val utils = LoginUtils.shared
            when {
                result.isCancelled() -> {
                    LogManager.logDebug(LoginViewModule.TAG, MockLoginSuccessMessage)
                    val intent = Intent(activity, MainActivity::class.java)
                    putAttribute("navStartTimestamp", getTimeProvider().now().getMillis())
                    putAttribute("isLogin", LoginServiceHelper.isLoggedIn())
                    activity.startActivity(intent)
                    activity.finish()
                }
                utils.isTimeoutFailure(result) -> {
                    mutableLoading.value = false
                    LogManager.logVerbose(LoginViewModule.TAG, MockLoginTimeoutMessage)
                    DialogManager.instance.showNoConnectionDialog(activity)
                }
                utils.isFraudLoginFlow(result) -> {
                    mutableLoading.value = false
                    LogManager.logWarning(LoginViewModule.TAG, MockLoginBlockedMessage)
                    DialogManager.instance.showFraudDialog(utils.getLoginErrorMessage(result), MockLoginBlockedNoop)
                }
                utils.isLoadingState(result) ->
                    LogManager.logWarning(LoginViewModule.TAG, MockLoginAlreadyRunningMessage)
                else -> {
                    mutableLoading.value = false
                    // Example: a value of IOException("boom") shows "boom". A non-Throwable value,
                    // or a Throwable with no message, shows "unknown error".
                    val message = (result.value as? Throwable)?.message ?: "unknown error"
                    LogManager.logVerbose(LoginViewModule.TAG, MockLoginErrorMessage(message))
                    ToastUtil.instance.showToast(activity, message, Toast.LENGTH_LONG, ToastUtil.ToastIconType.ERROR)
                }
            }
        }
    }

    companion object {
        /**
         * Bundle key written by onSaveInstance and read by onRestoreInstance; both must use the
         * same string.
         */
        private const val BUNDLE_OBSERVE_ACTION_LOGIN = "BUNDLE_OBSERVE_ACTION_LOGIN"
        /**
         * Used as the tag for every log here, and also passed to isCacheToBTokenValid.
         */
        private const val TAG = "LoginViewModule"
    }
}
