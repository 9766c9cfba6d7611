/*
 * Exposes check-in actions to React Native JavaScript under the module name "CheckIn", mostly
 * answering each call through a Promise. Selfie upload and check-in run on the main dispatcher in
 * LoginScope and need a live host activity, whose ViewModel or CheckInInterceptor does the work.
 * Check-out and the driver status lookup run on the API dispatcher in GlobalScope and call
 * UserManager or the remote data source. Driver status comes from the cached driver when it
 * carries restriction info, and from a remote request otherwise.
 */
package com.dalveren.foody.driver.react.module

import app.json.toJsonString
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import app.util3.isActivityGone
import androidx.lifecycle.ViewModelProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.foody.driver.slc.getSlcService
import com.dalveren.foody.driver.user.CheckInViewModel
import com.dalveren.foody.driver.user.UserManager
import com.dalveren.foody.driver.user.model.data.source.remote.RemoteUserDataSource
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import driver.profile.CheckInInterceptor
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import prefs.Result2

@XReactModule("CheckIn")
class CheckInModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    /**
     * Created on first use, which only happens when getDriverStatusByCache finds no cached
     * restriction.
     */
    private val remoteDataSourceLazy: Lazy<RemoteUserDataSource> = LazyFactory.create {
        RemoteUserDataSource()
    }

    private val remoteDataSource get() = remoteDataSourceLazy.value

    companion object {
        const val MODULE_NAME = "CheckIn"
        private const val TAG = "CheckInModule"
    }

    /**
     * getName returns this field, so JavaScript sees the module as "CheckIn" unless it is
     * reassigned.
     */
    private var moduleName = MODULE_NAME

    override fun getName(): String {
        return moduleName
    }

    @ReactMethod
    fun isSlcSupport(promise: Promise) {
        // Resolves true unconditionally; no SLC service is consulted.
        promise.resolve(true)
    }

    /**
     * 上传自拍
     */
    @ReactMethod
    fun uploadSelfie(promise: Promise) {
        LogManager.logWarning(TAG) { "uploadSelfie" }
        // Only a MainActivity qualifies, because the ViewModel below is scoped to it; any other
        // activity, or none, rejects the promise.
        val activity = currentActivity as? MainActivity

        if (activity != null && !activity.isActivityGone()) {
            // The promise resolves with null only after continueUploadSelfie returns, so the
            // JavaScript side waits for that call.
            LoginScope.instance.launch(HandlerDispatchers.mainDispatcher) {
                val vm = ViewModelProvider(activity).get(CheckInViewModel::class.java)
                vm.continueUploadSelfie()
                promise.resolve(null)
            }
        } else {
            LogManager.logInfo(TAG) { "activity=$activity safelyIsDestroy=true " }
            promise.reject(IllegalStateException("uploadSelfie: no live MainActivity"))
        }
    }

    /**
     * 更新签到状态
     */
    @ReactMethod
    fun updateCheckInStatus(checkIn: Boolean) {
        // Takes no promise, so the caller gets neither a result nor an error.
        UserManager.instance.setCheckInStatus(checkIn)
    }

    @ReactMethod
    fun refreshSlcPendingTasks() {
        LogManager.logDebug(TAG) { "refreshSlcPendingTasks()" }
        getSlcService().refreshPendingTasks()
    }

    /**
     * 签到
     */
    @ReactMethod
    fun checkIn(promise: Promise) {
        // currentActivity is read inside the coroutine on the main dispatcher. No activity, a gone
        // one, or one that is not a CheckInInterceptor resolves false instead of rejecting;
        // otherwise the interceptor gets the promise and must settle it itself.
        LoginScope.instance.launch(HandlerDispatchers.mainDispatcher) {
            val activity = currentActivity ?: run {
                promise.resolve(false)
                return@launch
            }
            if (!activity.isActivityGone()
                && activity is CheckInInterceptor
            ) {
                (activity as CheckInInterceptor).interceptCheckIn(promise)
            } else {
                LogManager.logInfo(TAG) { "checkIn() >>> drop for host safelyIsDestroy=${activity.isActivityGone()}" }
                promise.resolve(false)
            }
        }
    }

    @ReactMethod
    fun checkOut(promise: Promise) {
        // Any result other than Result2.Success resolves false rather than rejecting, so
        // JavaScript always receives a boolean.
        GlobalScope.launch(HandlerDispatchers.apiDispatcher) {
            val response = UserManager.instance.updateCheckInStatus(false)
            if (response is Result2.Success) {
                promise.resolve(true)
            } else {
                LogManager.logVerbose(TAG) { "checkOut() >>> failed $response" }
                promise.resolve(false)
            }
        }
    }

    @ReactMethod
    fun getDriverStatusByCache(promise: Promise) {
        // A null driverRestriction triggers a remote fetch; note that the two branches resolve
        // JSON of different objects, the remote response data versus the whole cached driver.
        val driver = UserManager.instance.currentDriver()
        if (driver.driverRestriction == null) {
            // 缓存中无限制信息,重新请求
            GlobalScope.launch(HandlerDispatchers.apiDispatcher) {
                val rsp = remoteDataSource.getDriverStatus()
                LogManager.logDebug(TAG) { "getDriverStatusByCache(), remote get status" }
                if (rsp is Result2.Success) {
                    val json = rsp.data.toJsonString()
                    LogManager.logDebug(TAG) { "getDriverStatusByCache(), promise(status): $json" }
                    promise.resolve(json)
                } else {
                    // The cast assumes any non-Success result is a Failure; its exception rejects
                    // the promise.
                    rsp as Result2.Failure
                    promise.reject(rsp.exception)
                }
            }
        } else {
            val json = driver.toJsonString()
            LogManager.logDebug(TAG) { "getDriverStatusByCache() >>> $json" }
            promise.resolve(json)
        }
    }
}
