/*
 * Runs a login or signup through the ToB account module as one suspending call and exposes the
 * resulting JSON as an ApiResponse. awaitResult calls fireImpl, which checks the host activity and
 * the module, installs a data listener and an application-wide activity lifecycle callback,
 * observes the host activity, then opens signup or OTP login and suspends. The coroutine resumes
 * with the event data when a login or signup action arrives, or fails with
 * ToBSDKLoginCancelException when a ToBWebActivity is destroyed first. Both outcomes, and the host
 * activity's ON_DESTROY, go through unregisterListeners to drop the callbacks.
 */
package com.dalveren.foody.driver.login.flow

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import appstate.AppContextHolder
import com.dalveren.android.base.common.gson.optStringOr
import com.dalveren.foody.driver.appsflyer.AppsflyerUtils
import com.dalveren.foody.driver.login.LoginUtils
import com.dalveren.foody.driver.tracker.boussole.Boussole
import com.dalveren.tob.acc.ToBWebActivity
import com.google.gson.JsonObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import app.logging2.logDebug
import app.logging2.logInfo
import app.logging2.logVerbose
import app.logging2.logWarning
import app.request3.ApiResponse
import app.request3.ToBSDKLoginRequest
import tob.acc.DataListener
import tob.acc.ToBAccModule

internal class ToBSDKLoginFlow(
    private val request: ToBSDKLoginRequest,
    private val isSignup: Boolean
) : AbsToBSDKFlow<JsonObject?>(), LifecycleObserver {

    companion object {
        private const val TAG = "ToBSDKLoginFlow"
    }

    private var lifeCycleCallback: LifeCycleCallback? = null

    private var jsEventListener: JsEventListener? = null

    private var loginResult: JsonObject? = null

    override fun isCancelled(): Boolean = loginResult != null

    suspend fun fireImpl(): JsonObject? {
        val activity = request.weakActivity.get()
        // A collected or finishing activity ends the flow with null before the module is touched
        // or anything is registered.
        if (activity == null || LoginUtils.isActivityFinished(activity)) {
            logInfo(TAG) { "fire() >>> context is dead" }
            return null
        }
        //初始化校验,同时如果需要的话,也会初始化 ToB 帐号模块
        if (!checkToBModule(activity)) {
            logInfo(TAG) { "fire() >>> fail to init ToBAccModule" }
            Boussole.error(80100003)
            return null
        }

        // Listener, lifecycle callback and observer are all installed before the screen is opened,
        // so an early event or destroy is not missed; the block returns at once and the coroutine
        // stays suspended until a listener resumes it.
        return suspendCancellableCoroutine { coroutine ->
            val callback = LifeCycleCallback(coroutine)
            val h = ToBAccModule.also {
                it.setListener(
                    JsEventListener(coroutine)
                    .also { listener -> jsEventListener = listener }
                )
            }

            val application = AppContextHolder.getContext() as? Application
            application?.let { app ->
                lifeCycleCallback?.let { app.unregisterActivityLifecycleCallbacks(it) }
                app.registerActivityLifecycleCallbacks(callback)
            }

            activity.lifecycle.addObserver(this)

            //开始登陆或者注册
            if (isSignup) {
                h.openSignup(activity)
                logWarning(TAG) { "fire() >>> invoke ToBAccModule.signup" }
            } else {
                h.openLoginOtp(activity)
                logWarning(TAG) { "fire() >>> invoke ToBAccModule.loginWithOtp" }
            }

            // unregisterListeners reads this field to know which callback to remove from the
            // Application.
            lifeCycleCallback = callback
        }
    }

    /**
     * Synchronized because it is reached from onData, marked as a worker-thread call, as well as
     * from lifecycle callbacks.
     */
    @Synchronized
    private fun unregisterListeners() {
        lifeCycleCallback?.let {
            val application = AppContextHolder.getContext() as? Application
            application?.unregisterActivityLifecycleCallbacks(it)
        }
        lifeCycleCallback = null
        jsEventListener = null
        logWarning(TAG) { "unregisterLifeCycleCallback() >>> " }
    }

    override val value: JsonObject?
        get() = loginResult

    @AnyThread
    override suspend fun awaitResult(): ApiResponse<JsonObject?> {
        // The stored result is what the value property later returns; it stays null when fireImpl
        // bails out early.
        loginResult = fireImpl()
        return this
    }

    override fun isType(clz: Class<out ApiResponse<*>>): Boolean {
        return clz == ToBSDKLoginFlow::class.java
    }

    override fun getBaseUrl(): String = TAG

    /**
     * Only removes the callbacks when the host activity dies; it does not resume or cancel the
     * pending coroutine.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        unregisterListeners()
    }

    private inner class LifeCycleCallback(
        private val continuation: CancellableContinuation<JsonObject?>
    ) : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            // Destruction of any other activity is ignored; only the module's web screen closing
            // counts as the user backing out.
            if (activity is ToBWebActivity) {
                logDebug(TAG) { "onActivityDestroyed() >>> ToBWebActivity destroyed, unregister life callback" }
                unregisterListeners()
                // After onData has already resumed, isActive is false, so no second resume
                // happens.
                if (continuation.isActive) {
                    continuation.resumeWithException(ToBSDKLoginCancelException())
                }
            }
        }
    }

    private inner class JsEventListener(
        private val continuation: CancellableContinuation<JsonObject?>
    ) : DataListener {
        @WorkerThread
        override fun onData(key: String, data: JsonObject?) {
            logDebug(TAG) { "onEvent() >>> key[$key] data:$data" }
            // Events arriving after the coroutine completed or was cancelled are dropped,
            // including error reporting.
            if (!continuation.isActive) return
            when (key) {
                "TO_B_LOGIN_ACTION" -> {
                    logDebug(TAG) { "onEvent() >>> resume success, unregister life callback" }
                    unregisterListeners()
                    continuation.resume(data)
                    return
                }
                "TO_B_LOGOUT_ACTION" -> {
                    return
                }
                "TO_B_SIGNUP_ACTION" -> {
                    logDebug(TAG) { "onEvent() >>> resume success, unregister life callback" }
                    // Signup is tracked before resuming, in addition to the same cleanup as login.
                    AppsflyerUtils.trackEvent("driver_account_creation")
                    unregisterListeners()
                    continuation.resume(data)
                    return
                }
            }
            // Any unmatched key is logged and reported to Boussole with the errorCommand field, or
            // an empty message when data or that field is absent; the coroutine keeps waiting.
            logVerbose(TAG) { "ToB Event >>>\nkey[$key]\nvalue:\n$data" }
            Boussole.error(80100004,
                msg = data?.optStringOr("errorCommand", "") ?: "")
        }
    }
}
