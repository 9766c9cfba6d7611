/*
 * Coordinates the driver login lifecycle as a process-wide singleton. It listens to
 * LoginRepository for login and logout, to the monitor interceptor for server error codes, to
 * activity foreground changes and to network status, and reacts by re-running the token login,
 * logging out or running follow-up checks. A full login goes through execFullLoginProcedure, whose
 * atomic loginInProgress flag lets only one run at a time and is reset in a finally block once it
 * has been taken. The result of an external login arrives as a local broadcast and is republished
 * through loginResultLiveData.
 */
package com.dalveren.foody.driver.login.business

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy
import androidx.annotation.WorkerThread
import androidx.core.os.bundleOf
import androidx.databinding.Observable
import androidx.databinding.ObservableInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.google.firebase.analytics.FirebaseAnalytics
import com.dalveren.android.network.service.INetworkStatusService
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.apm.startup.ShopeeFoodAppStartTrace
import com.dalveren.foody.driver.global.init.tasks.network.interceptor.InterceptorInstances
import com.dalveren.foody.driver.login.LoginUtils
import com.dalveren.foody.driver.login.ui.LoginActivity
import app.config.holder.ConfigHolder
import com.google.gson.JsonObject
import app.json.parseJsonElement
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import locationpermission.LocationPermissionHelper
import app.logging2.LogManager
import login.LoginStateListener
import network.retry.ErrorCallback
import app.ntp.NtpTimeProvider
import once.OnceValue
import once.toOnceValue
import permission.PermissionUtils
import app.request3.ApiResponse
import app.request3.EmptyResponse
import app.request3.ErrorResponse
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The object is a singleton, so its listeners, receiver and flags are shared by every caller. Most
 * public entry points launch onto the main, API or default dispatcher themselves, which is why
 * they are marked AnyThread.
 */
internal object LoginServiceHelper : LoginStateListener, ActivityTracker.ForegroundListener,
    ErrorCallback {

    /**
     * Only onActionLoginReceived writes here, and it wraps each parsed payload with toOnceValue
     * before posting. Observers see it through the read-only loginResultLiveData.
     */
    private val loginResult = MutableLiveData<OnceValue<JsonObject>>()

    val loginResultLiveData: LiveData<OnceValue<JsonObject>> = loginResult

    /**
     * The observer registered in init reacts to each value. Null is ignored. When tobTokenLogin is
     * true and pushToken is non-null, the device is sent to processApiDevice. When tobTokenLogin
     * is true and pushToken is null, nothing happens. When tobTokenLogin is false, login data is
     * cleared.
     */
    internal val deviceConditionsLiveData = MutableLiveData<DeviceConditions?>()

    /**
     * execFullLoginProcedure sets this with compareAndSet(false, true). The finally blocks of both
     * exec methods set it back to false.
     */
    private val loginInProgress = AtomicBoolean(false)

    /**
     * Returns the same AtomicBoolean instance rather than a snapshot, so outside code can read or
     * change the live flag.
     */
    fun getLoginInProgress(): AtomicBoolean = loginInProgress
    private val networkStatusCallback = NetworkStatusCallback()

    /**
     * Handles only the TO_B_LOGIN_ACTION action; any other action falls through the when and is
     * ignored.
     */
    private val sBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            when (intent?.action.orEmpty()) {
                "TO_B_LOGIN_ACTION" -> {
                    LogManager.logWarning("LoginServiceHelper") {
                        "received to b login action"
                    }
                    // The receiver unregisters itself before handling the payload, so each call to
                    // registerLoginBroadcastReceiver delivers at most one login action.
                    unregisterLoginBroadcastReceiver(AppContextHolder.getContext())
                    onActionLoginReceived(intent?.extras?.getString("data"))

                }
            }
        }
    }

    init {
        LoginRepository.addObserver(this, true) // 监听登录状态
        // LiveData.observeForever must be called on the main thread, so the observer and the
        // network callback are attached inside a main-dispatcher coroutine rather than directly in
        // init.
        GlobalScope.launch(HandlerDispatchers.getMainDispatcher()) {
            deviceConditionsLiveData.observeForever {
                if (it == null) return@observeForever
                if (it.tobTokenLogin) {
                    LoginRepository.processApiDevice(it.pushToken ?: return@observeForever)
                } else {
                    LoginRepository.clearLoginData()
                }
            }
            val networkStatusService = SpearServiceLoader.getService(INetworkStatusService::class.java)
            // If no network status service is loaded, the safe calls skip registration and network
            // changes are never reported.
            networkStatusService?.networkStatus?.addOnPropertyChangedCallback(networkStatusCallback)
        }
    }

    /**
     * Stops receiving interceptor error codes and foreground events, so onError and onForeground
     * only act while logged in.
     */
    override fun onLogout() {
        InterceptorInstances.getMonitorInterceptor().removeListener(this)
        GlobalScope.launch(HandlerDispatchers.getMainDispatcher()) {
            ActivityTracker.removeListener(this@LoginServiceHelper)
        }
    }

    override fun onLogin() {
        InterceptorInstances.getMonitorInterceptor().addListener(this)
        GlobalScope.launch(HandlerDispatchers.getMainDispatcher()) {
            // The permission check runs only when the app is in the foreground. If location
            // permission is missing, the driver is logged out and the foreground listener is not
            // added. Otherwise the listener is added so that onForeground repeats the check later.
            if (ActivityTracker.isForeground) {
                if (!PermissionUtils.hasPermissions(
                        AppContextHolder.getContext(),
                        *LocationPermissionHelper.permissions.toTypedArray()
                    )
                ) {
                    LogManager.logInfo("LoginServiceHelper") { "location permission missing after login, logout" }
                    logout()
                    return@launch
                }
            }
            ActivityTracker.addListener(this@LoginServiceHelper)
        }
        // These Firebase calls run synchronously on the caller's thread, before the coroutine
        // above has necessarily run.
        FirebaseAnalytics.getInstance(AppContextHolder.getContext())
            .setUserId(LoginRepository.getDriverInfo().userIdAsString)

        FirebaseAnalytics.getInstance(AppContextHolder.getContext())
            .setUserProperty(
                "driver_id",
                LoginRepository.getDriverInfo().userIdAsString
            )
        val reactService: IReactService? = SpearServiceLoader.getService(IReactService::class.java)
        val bundleInfo: String? = reactService?.bundleInfo
        // The React bundle info is recorded as a user property and an event only when it is
        // non-blank.
        if (!bundleInfo.isNullOrBlank()) {
            FirebaseAnalytics.getInstance(AppContextHolder.getContext())
                .setUserProperty("rn_bundle", bundleInfo)

            FirebaseAnalytics.getInstance(AppContextHolder.getContext()).logEvent(
                "rn_bundle",
                bundleOf("rn_bundle_version" to bundleInfo)
            )
        }
        GlobalScope.launch(HandlerDispatchers.getDefaultDispatcher()) {
            reportVirtualAppStatus()
        }
    }


    @WorkerThread
    override fun onError(code: Int, msg: String?) {
        // Only codes 1005 and 1007 are acted on, and every other code is ignored. Both handlers
        // launch onto the main dispatcher, so this worker-thread callback does not block.
        if (code == 1005) {
            LogManager.logVerbose("LoginServiceHelper") { "login status expired: $msg" }
            onLoginStatusExpire()
        } else if (code == 1007) {
            LogManager.logVerbose("LoginServiceHelper") { "device been kicked: $msg" }
            onDeviceBeenKicked()
        }
    }


    fun registerLoginBroadcastReceiver(context: Context) {
        LogManager.logWarning("LoginServiceHelper") { "registerLoginBroadcastReceiver" }
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        val filter = IntentFilter()
        filter.addAction("TO_B_LOGIN_ACTION")
        // Registration goes through LocalBroadcastManager, so only in-process broadcasts reach the
        // receiver.
        context.let { localBroadcastManager.registerReceiver(sBroadcastReceiver, filter) }
    }

    fun unregisterLoginBroadcastReceiver(context: Context) {
        LogManager.logWarning("LoginServiceHelper") { "unregisterLoginBroadcastReceiver" }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(sBroadcastReceiver)
    }


    @GuardedBy("loginFlowLatch")
    suspend fun execMockLogin(): ApiResponse<*> {
        // Clears login data and attempts a token login with a fixed nonce. If that response is not
        // cancelled, it clears the data again and returns the result of performNormalLogin.
        // Otherwise it returns the first response. The finally block resets loginInProgress
        // whatever the outcome.
        return try {
            withContext(HandlerDispatchers.getApiDispatcher()) {
                LoginRepository.clearLoginData()
                val firstResponse = execTokenLoginWithNonce("0000000000000000")
                if (!firstResponse.isCancelled()) {
                    LoginRepository.clearLoginData()
                    return@withContext performNormalLogin()
                }
                return@withContext firstResponse
            }
        } finally {
            LogManager.logWarning("LoginServiceHelper") { "execMockLogin finished" }
            loginInProgress.set(false)
        }
    }

    @GuardedBy("loginFlowLatch")
    suspend fun execFullLoginProcedure(notifyLogin: Boolean, source: String): ApiResponse<*> {
        // 0. handle cocurrent
        if (!loginInProgress.compareAndSet(false, true)) {
            LogManager.logVerbose("LoginServiceHelper") { "login already in progress, ignore request from $source" }
            return EmptyResponse()
        }
        return try {
            // 1. check tob token and client_id
            val tobToken = LoginRepository.getDriverInfo().tobToken
            val clientId = LoginRepository.getDriverInfo().clientId
            LogManager.logDebug("LoginServiceHelper") { "execFullLoginProcedure source: $source, client id: $clientId" }
            // If the token or client id is invalid, an ErrorResponse is returned without any
            // network call. The finally block still clears the flag.
            if (!LoginUtils.hasValidTokens(tobToken, clientId)) {
                // Only whether a token exists is logged, as an empty string or "***", so the token
                // value itself never reaches the logs.
                val errMsg = "invalid token[${if (tobToken.isNullOrEmpty()) "" else "***"}] or client id[$clientId]"
                LogManager.logVerbose("LoginServiceHelper") { errMsg }
                return ErrorResponse(Exception(errMsg))
            }

            // 2. exec full login procedure
            val result =
                withContext(HandlerDispatchers.getApiDispatcher()) {
                    // The network work runs on the API dispatcher. The caller suspends until it
                    // finishes, and the flag stays set for that whole time.
                    execFullLoginResult(clientId, tobToken, notifyLogin)
                }
            LogManager.logWarning("LoginServiceHelper") {
                "execFullLoginProcedure result: $result"
            }
            result
        } finally {
            LogManager.logWarning("LoginServiceHelper") { "execFullLoginProcedure finished" }
            loginInProgress.set(false)
        }
    }

    suspend fun execTokenLoginWithNonce(nonce: String): ApiResponse<*> {
        LogManager.logWarning("LoginServiceHelper") { "execTokenLoginWithNonce" }
        // Passes the stored client id and the caller's nonce, together with null and true, to
        // LoginRepository.execToBTokenLogin.
        return LoginRepository.execToBTokenLogin(
            LoginRepository.getDriverInfo().clientId,
            nonce,
            null,
            true
        )
    }

    fun isCacheToBTokenValid(tag: String): Boolean {
        // The current time comes from the NTP provider rather than the device clock. If the token
        // update time lies in the future by that clock, the token is rejected.
        val nowTs = NtpTimeProvider.getNtpTime()
        val driverInfoParams = LoginRepository.getDriverInfo()
        if (!driverInfoParams.isTokenValid()) {
            LogManager.logVerbose(tag) { "cached tob token is invalid" }
            return false
        }
        val tobTokenUpdateTs = driverInfoParams.tobTokenUpdateTsMs
        if (tobTokenUpdateTs < 0) {
            LogManager.logVerbose(tag) { "tob token update time is invalid" }
            return false
        }
        val appConfig =
            ConfigHolder.getAppConfigManager().getAppConfig()
        // The configured expiry in days must be positive. A value of zero or less makes every
        // cached token count as invalid.
        val tobTokenExpireDays = appConfig.loginConfig.tob_token_expire_days.toLong()
        if (tobTokenExpireDays <= 0) {
            LogManager.logVerbose(tag) { "tob token expire days is invalid: $tobTokenExpireDays" }
            return false
        }
        if (nowTs < tobTokenUpdateTs) {
            LogManager.logVerbose(tag) { "now $nowTs is earlier than tob token update time $tobTokenUpdateTs" }
            return false
        }
        // Float division gives the token's age in days. For example, an update 172,800,000 ms ago
        // gives 2.0 days. That is valid when expire days is 3 and invalid when expire days is 2,
        // since the check uses >=.
        val tokenCacheDays = (nowTs - tobTokenUpdateTs) / 1000f / 60 / 60 / 24
        if (tokenCacheDays >= tobTokenExpireDays) {
            LogManager.logVerbose(tag) {
                "tob token expired, now: $nowTs, update time: $tobTokenUpdateTs, cached days: $tokenCacheDays, expire days: $tobTokenExpireDays"
            }
            return false
        }
        LogManager.logWarning(tag) {
            "tob token valid, now: $nowTs, update time: $tobTokenUpdateTs, cached days: $tokenCacheDays, expire days: $tobTokenExpireDays"
        }
        return true
    }

    /**
     * When the cached token is valid, a fake login is fired and the user goes straight to the main
     * page. Otherwise only the caller's onTokenInvalid runs, and navigation is left to the caller.
     */
    suspend fun tendForceLoginWithToBTokenCache(
        activity: Activity,
        tag: String,
        onTokenInvalid: () -> Unit
    ) {
        if (!isCacheToBTokenValid(tag)) {
            LogManager.logWarning(tag) { "tob token cache invalid" }
            onTokenInvalid.invoke()
        } else {
            LogManager.logWarning(tag) { "tob token cache valid, force login" }
            LoginRepository.fireFakeLogin()
            toMainPage(activity)
        }
    }

    suspend fun toMainPage(activity: Activity) {
        val reactService = SpearServiceLoader.getService(IReactService::class.java)
        // Suspends until the React service reports ready. The result is only logged and does not
        // block navigation, and the step is skipped if no service is loaded.
        val initResult = reactService?.waitDrabeNorReady()

        LogManager.logWarning("LoginServiceHelper") {
            "toMainPage, react init ready: $initResult"
        }
        // 跳转
        val intent = Intent(activity, MainActivity::class.java)
        // Copies the launching intent's data URI so that a deep link reaches MainActivity.
        intent.data = activity.intent.data
        val appStartTrace: ShopeeFoodAppStartTrace = ShopeeFoodAppStartTrace
        // Records the navigation start time on the startup trace before startActivity, so the
        // trace measures from this moment.
        appStartTrace.putAttribute("navStartTimestamp", appStartTrace.getTimeProvider().now().getMillis())
        activity.startActivity(intent)
        // Finishing the calling activity removes it from the back stack.
        activity.finish()
    }


    override fun onForeground() {
        // This listener is only registered while logged in, so returning to the foreground without
        // location permission forces a logout.
        if (!PermissionUtils.hasPermissions(
                AppContextHolder.getContext(),
                *LocationPermissionHelper.permissions.toTypedArray()
            )
        ) {
            LogManager.logInfo("LoginServiceHelper") {
                "location permission missing on foreground, logout"
            }
            logout()
        }
    }

    override fun onBackground() {}

    @WorkerThread
    private fun onDeviceBeenKicked() {
        // Re-runs the full login without notifying listeners, then waits 500 ms to let any
        // navigation settle. Kick handling runs unless the login screen is both on top and in the
        // foreground.
        GlobalScope.launch(HandlerDispatchers.getMainDispatcher()) {
            execFullLoginProcedure(false, "LoginServiceHelper")
            delay(500)
            if (!(isLoginActivityOnTop() && isLoginActivityInForeground())) {
                handleDeviceBeenKicked()
            } else {
                LogManager.logWarning("LoginServiceHelper") { "login page is on top, skip kicked handling" }
            }
        }
    }

    @WorkerThread
    private fun onLoginStatusExpire() {
        GlobalScope.launch(HandlerDispatchers.getMainDispatcher()) {
            // When no activity is current, nothing happens, neither the re-login nor the expiry
            // check.
            if (ActivityTracker.getCurrentActivity() != null) {
                execFullLoginProcedure(false, "LoginServiceHelper")
                delay(500)
                if (!(isLoginActivityOnTop() && isLoginActivityInForeground())) {
                    loginStatusExpireCheck()
                }
            }
        }
    }

    @AnyThread
    fun logout(
        clearLoginParams: Boolean = true,
        portal: Boolean = true,
        additionalActionForPortal: (() -> Unit)? = null
    ) {
        LogManager.logWarning("LoginServiceHelper") {
            "logout, clearLoginParams: $clearLoginParams, portal: $portal"
        }
        // The token logout step and the logout sequence run as independent coroutines on different
        // dispatchers, with no ordering between them.
        GlobalScope.launch(HandlerDispatchers.getApiDispatcher()) {
            logoutToBTokenStep()
        }

        GlobalScope.launch(HandlerDispatchers.getDefaultDispatcher()) {
            logoutSequence(clearLoginParams, portal, additionalActionForPortal)
        }
    }

    @AnyThread
    fun timeoutWithPortal(additionalActionForPortal: (() -> Unit)?) {
        GlobalScope.launch(HandlerDispatchers.getDefaultDispatcher()) {
            // The fully qualified name calls the package-level function, because the member of the
            // same name would otherwise shadow it. asyncChatReady below does the same.
            com.dalveren.foody.driver.login.business.timeoutWithPortal(additionalActionForPortal)
        }
    }

    fun asyncChatReady() {
        GlobalScope.launch(HandlerDispatchers.getApiDispatcher()) {
            com.dalveren.foody.driver.login.business.asyncChatReady()
        }
    }

    @AnyThread
    fun onPushTokenUpdate(pushToken: String) {
        // The push token value is written to the log only in debug builds.
        if (AppContextHolder.isDebug()) {
            LogManager.logDebug("api/driver/device") { "push token updated: $pushToken" }
        } else {
            LogManager.logWarning("api/driver/device") { "push token updated" }
        }
        GlobalScope.launch(HandlerDispatchers.getMainDispatcher()) {
            updateDevicePushToken(pushToken)
        }
    }

    @AnyThread
    fun onToBToken(tobTokenLogin: Boolean): Job =
        GlobalScope.launch(HandlerDispatchers.getMainDispatcher()) {
            setToBTokenLogin(tobTokenLogin)
        }

    suspend fun awaitOnToBToken(tobTokenLogin: Boolean) = onToBToken(tobTokenLogin).join()

    @AnyThread
    fun forceLogout(additionalActionForPortal: (() -> Unit)?) = logout(true, true, additionalActionForPortal)

    @AnyThread
    fun restartLoginFlow() = logout()

    /**
     * Delegates to the package-level execMockLogin, not to the member of the same name.
     */
    private suspend fun performNormalLogin(): ApiResponse<*> = com.dalveren.foody.driver.login.business.execMockLogin()

    private fun isLoginActivityOnTop(): Boolean = ActivityTracker.getCurrentActivity() is LoginActivity

    private fun isLoginActivityInForeground(): Boolean = ActivityTracker.isForeground

    private fun onActionLoginReceived(data: String?) {
        LogManager.logDebug("LoginServiceHelper") { "onActionLoginReceived: $data" }
        // Null or empty data is ignored. If parseJsonElement returns null, nothing is posted
        // either.
        if (data.isNullOrEmpty()) {
            return
        }
        data.parseJsonElement()?.let {
            LogManager.logWarning("LoginServiceHelper") { "post login result" }
            // postValue lets the broadcast thread publish safely. LiveData delivers it on the main
            // thread, keeping only the latest pending value.
            loginResult.postValue(it.toOnceValue())
        }
    }

    @AnyThread
    private fun onNetworkStatusFine() {
        LogManager.logWarning("LoginServiceHelper") {
            "onNetworkStatusFine"
        }
        // Network changes trigger checks only while logged in. These coroutines use LoginScope
        // rather than GlobalScope.
        if (isLoggedIn()) {
            LoginScope
                .launch(HandlerDispatchers.getMainDispatcher()) {
                    networkStatusFineCheck()
                }
        } else {
            LogManager.logVerbose("LoginServiceHelper") {
                "not logged in, ignore network status fine"
            }
        }
    }

    @AnyThread
    private fun onNetworkStatusNotFine() {
        LogManager.logWarning("LoginServiceHelper") {
            "onNetworkStatusNotFine"
        }
        if (isLoggedIn()) {
            LoginScope
                .launch(HandlerDispatchers.getMainDispatcher()) {
                    networkStatusNotFineCheck()
                }
        } else {
            LogManager.logVerbose("LoginServiceHelper") {
                "not logged in, ignore network status not fine"
            }
        }
    }

    fun isLoggedIn(): Boolean {
        return LoginRepository.isLoggedIn()
    }

    class NetworkStatusCallback : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // Status 0 counts as fine, and 1 or 2 as not fine. Any other value, or a sender that
            // is not an ObservableInt, is ignored.
            val status = (sender as? ObservableInt)?.get()
            when (status) {
                0 -> onNetworkStatusFine()
                2, 1 -> onNetworkStatusNotFine()
            }
        }
    }

    /**
     * Value posted to deviceConditionsLiveData. Its handling depends on both fields, as described
     * at that field.
     */
    data class DeviceConditions(
        val pushToken: String?,
        val tobTokenLogin: Boolean
    )
}
