/*
 * Opens the ToB account profile page from an activity that is held weakly, and records whether the
 * page was opened. Calling awaitResult runs fireImpl synchronously and stores its outcome in
 * fired, which isCancelled then reports. fireImpl stops early if the activity is gone or
 * finishing, or if checkToBModule fails. Otherwise it sets any supplied listener, opens the
 * account page and logs a tracking view.
 */
package com.dalveren.foody.driver.login.flow

import androidx.annotation.AnyThread
import com.dalveren.foody.driver.login.LoginUtils
import com.dalveren.foody.driver.tracker.TrackerUtils
import app.logging2.LogManager
import kotlin.reflect.KClass
import tob.acc.ToBAccModule
import app.request3.ApiResponse
import app.request3.ToBSDKProfileRequest

internal class ToBSDKProfileFlow(val request: ToBSDKProfileRequest) : AbsToBSDKFlow<Unit>() {
    companion object {
        private const val TAG = "ToBSDKProfileFlow"
    }

    /**
     * Stays false until awaitResult runs, and each call overwrites it, so a later failed call sets
     * it back to false.
     */
    private var fired = false

    override fun isType(clz: Class<out ApiResponse<*>>): Boolean {
        return clz == ToBSDKProfileFlow::class.java
    }

    override fun getBaseUrl(): String {
        return TAG
    }

    /**
     * Reading value runs onFinished, which has an empty body, so it only yields Unit.
     */
    override val value: Unit
        get() = onFinished()

    // whether the profile page was opened by the last fire()
    override fun isCancelled(): Boolean = fired

    @AnyThread
    override suspend fun awaitResult(): ApiResponse<Unit> {
        fired = fireImpl()
        return this
    }

    private fun fireImpl(): Boolean {
        // A null activity and a finishing activity both return false before any ToBAccModule call
        // is made.
        val activity = request.weakActivity.get()
        if (activity == null || LoginUtils.isActivityFinished(
                activity
            )
        ) {
            LogManager.logInfo(TAG) { "fireImpl() >>> context is dead" }
            return false
        }
        if (!super.checkToBModule(activity)) {
            LogManager.logInfo(TAG) { "fireImpl() >>> fail to init ToBAccModule" }
            return false
        }
        // setListener is only called when the request carries a listener.
        request.eventListener?.let {
            ToBAccModule.setListener(it)
        }
        ToBAccModule.openAccount(activity)

        // Tracking comes after openAccount, so the early exits above never count as views.
        trackView()
        LogManager.logWarning(TAG) { "fireImpl() >>> invoke profile finish" }
        return true
    }

    private fun trackView() {
        TrackerUtils.trackUserBehavior(
            "foody_driver_account",
            operation = "view"
        )
    }

    private fun onFinished() {}


}
