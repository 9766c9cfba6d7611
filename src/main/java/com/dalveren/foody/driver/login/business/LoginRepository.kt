/*
 * Runs the driver login lifecycle as chains of request flows and keeps one shared record of which
 * flows are in flight. Each public fire/exec method hands one or more flows to fireFlows.
 * fireFlows runs them in order, registers each in pendingFlows on the main dispatcher, rejects any
 * flow whose type a pending flow claims, and stops the chain at the first conflict, failure or
 * exception. Every queue, completion and interruption step moves FiniteStateMachine, whose state
 * changes are forwarded to registered LoginStateCallback observers, and login and logout flows
 * also wake all observers through release() or prepare(). Session fields live in LoginDataManager,
 * which this object only forwards to.
 */
package com.dalveren.foody.driver.login.business

import android.app.Activity
import android.app.Application
import android.os.Build
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import appstate.AppContextHolder
import app.login.callback.BaseCallback
import app.login.callback.LoginStateCallback
import app.login.callback.TokenListener
import com.dalveren.android.base.common.Secret
import com.dalveren.foody.driver.login.LoginUtils
import com.dalveren.foody.driver.login.flow.ChatReadyFlow
import com.dalveren.foody.driver.login.flow.ClientStatsFlow
import com.dalveren.foody.driver.login.flow.CookieRefreshFlow
import com.dalveren.foody.driver.login.flow.DeviceFlow
import com.dalveren.foody.driver.login.flow.FakeLoginFlow
import com.dalveren.foody.driver.login.flow.LogoutFlow
import com.dalveren.foody.driver.login.flow.RegressFlow
import com.dalveren.foody.driver.login.flow.TcpConnectFlow
import com.dalveren.foody.driver.login.flow.TcpDisconnectFlow
import com.dalveren.foody.driver.login.flow.ToBSDKLoginCancelException
import com.dalveren.foody.driver.login.flow.ToBSDKLoginFlow
import com.dalveren.foody.driver.login.flow.ToBSDKProfileFlow
import com.dalveren.foody.driver.login.flow.ToBTokenLoginFlow
import com.dalveren.foody.driver.login.flow.ToBTokenLogoutFlow
import com.dalveren.foody.driver.login.model.LoginDataManager
import com.dalveren.foody.driver.login.state.EnumLoginState
import com.dalveren.foody.driver.login.state.FiniteStateMachine
import app.logging2.logDebug
import app.logging2.logVerbose
import app.logging2.logWarning
import app.ntp.NtpTimeProvider
import app.request3.ApiResponse
import app.request3.DeviceRequestParams
import app.request3.TobLoginParams
import app.request3.ToBSDKLoginRequest
import app.request3.ToBSDKProfileRequest
import app.request3.TobTokenRequest
import login.session.LoginSession
import app.threading.defaultDispatcher as backgroundDispatcher
import app.threading.defaultDispatcher
import app.threading.mainDispatcher
import tob.acc.DataListener
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.reflect.KClass
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object LoginRepository {
    /**
     * Returns the object itself, giving Java callers an instance-style accessor.
     */
    val instance get() = this

    /**
     * Set to true once a full or token login chain completes, and to false when a fake login or
     * logout flow fires; onceRunLoginFlowBefore() reads it from any thread, so it is volatile for
     * visibility.
     */
    @Volatile
    private var loginFlowFinished = false

    /**
     * Renames the JVM getter so it does not clash with getDriverInfo() below, which would
     * otherwise have the same JVM signature; each read asks the data manager for a fresh snapshot.
     */
    @get:JvmName("driverInfoSnapshot")
    val driverInfo: LoginSession
        get() = dataManager.getSnapshot()

    fun getDriverInfo(): LoginSession = driverInfo

    private val dataManager = LoginDataManager()

    /**
     * Flows that are queued but not yet fired or interrupted. It is a plain ArrayList, and the
     * code here changes it only from the main dispatcher.
     */
    private val pendingFlows = ArrayList<ApiResponse<*>>()

    /**
     * A concurrent queue because notifyLogin/notifyLogout iterate it on the default dispatcher
     * while add/remove may run elsewhere; its iterator does not throw on concurrent change.
     */
    private val observers = ConcurrentLinkedQueue<BaseCallback>()

    @AnyThread
    fun processApiDevice(
        pushToken: String
    ) {
        // All checks run on the main dispatcher so hasFlowOfType can read pendingFlows; only the
        // request itself is awaited on the background dispatcher.
        GlobalScope.launch(mainDispatcher) {
            if (pushToken.isBlank()) {
                logVerbose("api/driver/device") {
                    "processApiDevice() >>> empty push token, block /api/device req."
                }
                return@launch
            }
            val deviceId = Secret.getDeviceIdWithCache(AppContextHolder.context.applicationContext as Application)
            if (deviceId.isNullOrBlank()) {
                logVerbose("api/driver/device") {
                    "processApiDevice() >>> empty device.id, block /api/device req."
                }
                return@launch
            }
            // The same NTP time is checked against the cache and stored after success, so both
            // sides of the check use one clock.
            val lastUpdatedTimeInMills = NtpTimeProvider.getNtpTime()
            // When the data manager returns false, the call ends without a request;
            // onApiDeviceUpdate stores these same three values after a success.
            if (!dataManager.isLatestDeviceApiValid(
                    pushToken,
                    deviceId,
                    lastUpdatedTimeInMills
                )
            ) return@launch
            val appContext = AppContextHolder.context.applicationContext as? Application ?: return@launch
            // Allows only one DeviceFlow at a time. A second call returns here instead of reaching
            // fireFlows, where a reported conflict would be handled as an interruption that
            // switches the state machine to RegressFlow.
            if (hasFlowOfType(DeviceFlow::class)) {
                logVerbose("api/driver/device") {
                    "processApiDevice() >>> DeviceFlow already running, do nothing"
                }
                return@launch
            }
            logWarning("api/driver/device") {
                """
                ready to send api/driver/devices
                pushToken[$pushToken]
                driver.id[${driverInfo.userId}]
                device.id[${Secret.getDeviceIdWithCache()}]
                """.trimIndent()
            }
            // fireFlows moves back to the main dispatcher for its own bookkeeping, so only the
            // wait for the request result happens on the background dispatcher.
            val response = withContext(backgroundDispatcher) {
                fireFlows(
                    DeviceFlow(
                        DeviceRequestParams(
                            deviceModel = Build.MODEL,
                            osVersion = "${Build.VERSION.SDK_INT}",
                            pushToken = pushToken,
                            pushType = 1,
                            channel = null,
                            idfa = null,
                            mac = LoginUtils.getMacAddress(appContext),
                            imei = Secret.getImeiWithCache(appContext),
                        )
                    )
                )
            }
            // The code treats a flow whose isCancelled() returns true as completed, as fireFlows
            // does, so false here ends the call without touching the device cache.
            if (!response.isCancelled()) {
                logVerbose("api/driver/device") { "processApiDevice() >>> /api/device may have some trouble" }
                return@launch
            }
            logWarning("api/driver/device") { "processApiDevice() >>> api/driver/device success" }
            // Stores the sent token, device id and NTP time, the same values
            // isLatestDeviceApiValid is asked about on the next call.
            dataManager.onApiDeviceUpdate(pushToken, deviceId, lastUpdatedTimeInMills)
        }
    }

    //region callback relative operation

    fun addObserver(
        observer: BaseCallback,
        sticky: Boolean
    ) {
        // Duplicate registrations are ignored, so each observer appears in the queue once.
        if (observers.contains(observer)) return
        observers += observer

        // Sticky observers get the current state at once: release() if logged in, prepare() if
        // logged out, neither for other states. LoginStateCallback observers also get the enum
        // state and its name. Unlike notifyLogin/notifyLogout, this replay runs synchronously on
        // the caller's thread.
        if (!sticky) return
        if (FiniteStateMachine.isLoggedIn()) {
            observer.release()
        } else if (FiniteStateMachine.isLoggedOut()) {
            observer.prepare()
        }

        if (observer is LoginStateCallback) {
            observer.onLoginStateChanged(
                state = FiniteStateMachine.getLoginState(),
                msg = FiniteStateMachine.getStateName()
            )
        }
    }

    /**
     * Data observers are held by the data manager, not by this object's queue, so removeObserver()
     * does not detach them.
     */
    fun addDataObserver(observer: TokenListener, sticky: Boolean) {
        dataManager.addObserver(observer, sticky)
    }

    fun removeObserver(observer: BaseCallback) {
        observers -= observer
    }

    //endregion

    //region some updates for login session

    @MainThread
    fun updateClientId(clientId: String?) {
        dataManager.updateClientID(clientId)
    }

    fun updatePhone(phone: String) {
        dataManager.updatePhone(phone)
    }

    @MainThread
    fun updateTobToken(
        tobToken: String?,
        userId: Long
    ) {
        dataManager.updateToBToken(tobToken, userId)
    }

    //endregion

    //region internal public tool pack

    @MainThread
    fun clearLoginData() {
        // Clears only the cached values from the last device request; login params are cleared
        // separately by resetLoginData().
        dataManager.clearLatestApiDeviceCache()
    }

    @AnyThread
    fun resetLoginData() {
        dataManager.clearLoginParams(true)
    }

    /**
     * Matches exact runtime classes, so a subclass of a listed type does not count. For example,
     * hasFlowOfType(DeviceFlow::class) is true only while a DeviceFlow sits in pendingFlows
     * between queueing and firing or interruption.
     */
    @MainThread
    fun hasFlowOfType(
        vararg clzs: KClass<out ApiResponse<*>>
    ) = pendingFlows.any { processor -> clzs.any { processor::class == it } }

    //region real public tool pack for flows's fire/execute
    suspend fun fireTcpDisconnect() = fireFlows(TcpDisconnectFlow())

    /**
     * The starting result of fireFlows, returned when no flow runs or the first flow is rejected
     * as a conflict. Its isCancelled() is false, so callers that test it see a flow that did not
     * complete.
     */
    private val emptyFlow = object : ApiResponse<Any?> {
        override val value: Any? = Unit
        override fun isType(clz: Class<out ApiResponse<*>>): Boolean = false
        override suspend fun awaitResult(): ApiResponse<Any?> = this
        override fun isLoading(): Boolean = false
        override fun isCancelled(): Boolean = false
    }

    /**
     * ClientStatsFlow starts only if TcpConnectFlow completes; the returned value is the result of
     * the last flow that ran.
     */
    suspend fun fireTcpConnect(): ApiResponse<*> = fireFlows(
        TcpConnectFlow(),
        ClientStatsFlow()
    )

    /**
     * The activity is wrapped in a WeakReference so the pending request does not keep it
     * reachable. Any exception thrown while awaiting, including the declared cancel exception, is
     * rethrown by fireFlows after the flow is removed.
     */
    @Throws(ToBSDKLoginCancelException::class)
    suspend fun fireBSDKLogin(
        activity: FragmentActivity,
        isSignup: Boolean,
    ) = fireFlows(
        ToBSDKLoginFlow(
            ToBSDKLoginRequest(WeakReference(activity)),
            isSignup,
        )
    )

    suspend fun fireProfileFlow(
        activity: Activity,
        listener: DataListener
    ) {
        // The returned result is dropped, so this call reports nothing back itself.
        fireFlows(
            ToBSDKProfileFlow(
                request = ToBSDKProfileRequest(
                    weakActivity = WeakReference(activity),
                    eventListener = listener
                )
            )
        )
    }

    suspend fun fireChatReadyFlow(): ApiResponse<*> = fireFlows(
        ChatReadyFlow()
    )

    suspend fun fireFakeLogin(): ApiResponse<*> = fireFlows(
        FakeLoginFlow()
    )

    suspend fun execFullLoginProcedure(
        clientId: String?,
        lastToken: String?,
        notifyChatReady: Boolean,
    ): ApiResponse<*> {
        // Token login is attempted only after both the connect and stats flows complete; a
        // conflict or failure stops the chain, and that step's result, or emptyFlow, is returned.
        val result = fireFlows(
            TcpConnectFlow(),
            ClientStatsFlow(),
            ToBTokenLoginFlow(
                inputs = TobLoginParams(
                    clientId = clientId,
                    nonce = null,
                    lastToken = lastToken,
                    notifyLogin = notifyChatReady,
                )
            ),
        )
        // Runs even when the login chain stopped early. Its exceptions are caught here, so the
        // value returned stays the login chain's result.
        val cookieRefreshResult = runCatching {
            // a failed cookie refresh is only logged
            fireFlows(CookieRefreshFlow())
        }
        logWarning("LoginRepository") {
            "execFullLoginProcedure() >>> cookie refresh any exception[${!cookieRefreshResult.isSuccess}] business result[${cookieRefreshResult.getOrNull()?.value}]"
        }
        // Only a completed chain sets the marker; a failure leaves loginFlowFinished as it was,
        // for example still true from an earlier login.
        if (result.isCancelled()) {
            logWarning("LoginRepository") {
                "execFullLoginProcedure() >>> login flow finished"
            }
            loginFlowFinished = true
        } else {
            logVerbose("LoginRepository") {
                "execFullLoginProcedure() >>> login flow fail with:${result.value}"
            }
        }
        return result
    }

    suspend fun fireLogout(
        params: LogoutFlow.LogoutParams
    ): ApiResponse<*> = fireFlows(
        LogoutFlow(params)
    )

    suspend fun fireToBTokenLogout(
        clientId: String?,
        tobToken: String?,
    ): ApiResponse<*> = fireFlows(
        ToBTokenLogoutFlow(
            TobTokenRequest(
                client_id = clientId,
                tob_token = tobToken
            )
        )
    )

    @Throws(IllegalArgumentException::class)
    suspend fun execToBTokenLogin(
        clientId: String?,
        nonce: String?,
        lastToken: String?,
        notifyChatReady: Boolean,
    ): ApiResponse<*> {
        // At most one of nonce and lastToken may be non-blank. nonce="n" with lastToken=null
        // passes, both blank also passes, and both non-blank throws IllegalArgumentException
        // before any flow is queued.
        require(nonce.isNullOrBlank() || lastToken.isNullOrBlank()) { "can not receive both nonce and lastToken together" }
        val result = fireFlows(
            ToBTokenLoginFlow(
                inputs = TobLoginParams(
                    clientId = clientId,
                    nonce = nonce,
                    lastToken = lastToken,
                    notifyLogin = notifyChatReady
                )
            )
        )
        if (result.isCancelled()) {
            logWarning("LoginRepository") {
                "execToBTokenLogin() >>> login flow success"
            }
            // Same marker rule as execFullLoginProcedure, but without the TCP and stats flows or
            // the cookie refresh.
            loginFlowFinished = true
        } else {
            logVerbose("LoginRepository") {
                "execToBTokenLogin() >>> login flow fail with:${result.value}"
            }
        }
        return result
    }
    //endregion

    @AnyThread
    private suspend fun fireFlows(
        vararg flows: ApiResponse<*>
    ): ApiResponse<*> {
        // Flows run strictly one after another. For fireFlows(A, B): if A conflicts the result is
        // emptyFlow; if A completes and B conflicts it is A's result; if B runs but does not
        // complete it is B's result.
        var lastResult: ApiResponse<*> = emptyFlow
        for (flow in flows) {
            // Queueing runs on the main dispatcher, where pendingFlows and the state machine are
            // changed; awaiting stays on the caller's dispatcher.
            val isNotConflict = withContext(mainDispatcher) { queueFlowWithCheck(flow) }
            if (!isNotConflict) {
                return lastResult
            }
            lastResult = try {
                flow.awaitResult()
            } catch (e: Throwable) {
                // NonCancellable lets this cleanup finish even when the exception is a coroutine
                // cancellation, so the flow is removed and the state regressed before the
                // exception is rethrown.
                withContext(NonCancellable + mainDispatcher) { onProcessorInterrupt(flow) }
                throw e
            }
            // A flow counts as completed only when isCancelled() returns true; any other outcome
            // is handled as an interruption.
            val success = flow.isCancelled()
            if (!success) {
                logVerbose("LoginRepository") { "fireFlows() >>> processor[$flow] interrupt" }
                withContext(mainDispatcher) { onProcessorInterrupt(flow) }
                return lastResult
            }
            logDebug("LoginRepository") { "fireFlows() >>> processor[$flow] success" }
            // Only completed flows reach onProcessorFired, which is where login and logout side
            // effects start.
            withContext(mainDispatcher) { onProcessorFired(flow) }
        }
        return lastResult
    }

    @MainThread
    private fun queueFlowWithCheck(flow: ApiResponse<*>): Boolean {
        // A rejected flow was never added, yet it still goes through onProcessorInterrupt, so the
        // state machine regresses as it does for a failed flow.
        return if (hadConflictProcessor(flow)) {
            val msg = "processor[$flow] conflict"
            logVerbose("LoginRepository") { "queueFlowWithCheck() >>> $msg" }
            onProcessorInterrupt(flow)
            false
        } else {
            // The state machine is switched before the flow is added, with notifyEnumState as the
            // observer callback; onProcessorFired switches it again with the same class when the
            // flow completes.
            FiniteStateMachine.switchState(flow::class, ::notifyEnumState)
            pendingFlows += flow
            logDebug("LoginRepository") {
                "queueFlowWithCheck() >>> processor[$flow] pending.size[${pendingFlows.size}]"
            }
            true
        }
    }

    //region inner tool for flow scheduling work

    /**
     * Check whether [newFlow] conflicts with [pendingFlows]
     *
     * @param newFlow api request
     * @return true -> has conflict with current pending requests
     * @return false -> has no conflict
     */
    @MainThread
    private fun hadConflictProcessor(
        newFlow: ApiResponse<*>
    ): Boolean {
        // Each pending flow's isType decides the conflict against the new flow's class, so a flow
        // type defines which others it blocks; when nothing is pending, nothing conflicts.
        return pendingFlows.any { pendingProcessor ->
            pendingProcessor.isType(newFlow::class.java).also { conflict ->
                if (conflict) {
                    logVerbose("LoginRepository") { "hadConflictProcessor() >>> newProcessor [$newFlow] conflict with [$pendingProcessor]" }
                }
            }
        }
    }

    private fun notifyEnumState(
        enumState: EnumLoginState,
        msg: String
    ) {
        // Only LoginStateCallback observers hear enum state changes; plain BaseCallback observers
        // get only prepare()/release().
        observers.forEach { (it as? LoginStateCallback)?.onLoginStateChanged(enumState, msg) }
    }

    private fun updateLoginState(
        flow: ApiResponse<*>
    ) {
        // Only these three flow types have side effects; any other completed flow just moves the
        // state machine.
        when (flow) {
            is ToBTokenLoginFlow -> {
                // A token login wakes observers only when notifyLogin was requested; the exec
                // methods, not this branch, set loginFlowFinished for it.
                if (flow.inputs.notifyLogin) {
                    notifyLogin()
                }
            }

            is FakeLoginFlow -> {
                // Fake login and logout clear the marker, so onceRunLoginFlowBefore then depends
                // on the state machine alone.
                loginFlowFinished = false
                notifyLogin()
            }

            is LogoutFlow -> {
                loginFlowFinished = false
                notifyLogout()
            }
        }
    }

    @MainThread
    @Throws(IllegalStateException::class)
    private fun onProcessorFired(
        flow: ApiResponse<*>
    ) {
        logDebug("LoginRepository") { "onProcessorFired() >>> processor:$flow" }
        // State switch and login side effects come before removal, so hasFlowOfType still reports
        // this flow during those steps.
        FiniteStateMachine.switchState(flow::class, ::notifyEnumState)
        updateLoginState(flow)
        pendingFlows -= flow
        logDebug("LoginRepository") { "onProcessorFired() >>> pending.size[${pendingFlows.size}]" }
    }

    @MainThread
    private fun onProcessorInterrupt(
        flow: ApiResponse<*>
    ) {
        logDebug("LoginRepository") { "onProcessorInterrupt() >>> processor:$flow" }
        // Every interruption, whatever the flow, moves the state machine as if a RegressFlow had
        // fired.
        FiniteStateMachine.switchState(RegressFlow::class, ::notifyEnumState)
        pendingFlows -= flow
        logDebug("LoginRepository") { "onProcessorInterrupt() >>> pending.size[${pendingFlows.size}]" }
    }

    //endregion

    fun onceRunLoginFlowBefore(): Boolean {
        logWarning("LoginRepository") { "onceRunLoginFlowBefore() >>> isLoginFlowFinished[$loginFlowFinished] isFakeLogin[${isFakeLogin()}]" }
        // True after a completed login chain or while the state machine reports unregistered.
        // After a fired LogoutFlow, the marker part is false.
        return loginFlowFinished || isFakeLogin()
    }

    fun isFakeLogin(): Boolean = FiniteStateMachine.isUnregistered()

    fun isLoggedIn(): Boolean = FiniteStateMachine.isLoggedIn()

    /**
     * Returns the launched Job; prepare() runs on the default dispatcher, so callbacks may still
     * be running after this returns.
     */
    fun notifyLogout() = GlobalScope.launch(defaultDispatcher) {
        observers.forEach { it.prepare() }
    }

    /**
     * Dispatched the same way as notifyLogout, but calls release() on each observer.
     */
    fun notifyLogin() = GlobalScope.launch(defaultDispatcher) {
        observers.forEach { it.release() }
    }
    //endregion
}
