/*
 * Helpers for the driver login flow. They decide whether api/driver/device should be called by
 * comparing the previous push token, device id and timestamp with the new ones, and they classify
 * ApiResponse results as empty, timed out or a fraud rejection and pick the message to show.
 * Another helper reads the Wi-Fi MAC address through getWifiManager. The object keeps no state, so
 * the caller must keep and pass in the last values for canApiDeviceSend. Detailed values are
 * logged only when AppContextHolder reports debug mode.
 */
package com.dalveren.foody.driver.login

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.wifi.WifiInfo
import androidx.annotation.RequiresPermission
import app.logging2.LogManager
import app.request3.ApiResponse
import app.request3.EmptyResponse
import app.request3.ErrorResponse
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.flow.ToBTokenLoginFlow
import com.dalveren.foody.driver.login.tob.protocol.ResponseTobTokenLogin
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.protocol.action.Errcode
import java.net.SocketTimeoutException
import kotlinx.coroutines.TimeoutCancellationException
import reporting.ErrorReporter

object LoginUtils {
    /**
     * Both properties return this same singleton, so callers using either name share one object.
     */
    val instance get() = this
    val shared get() = this

    /**
     * 判断是否允许/需要调用 api/driver/device
     * 条件：
     * 1. pushToken、deviceId 不能为null/空
     * 2. 如果 threshold 小于等于 0 就可以调用
     * 3. 如果 ts 无值 或 newTs < lastTs 允许调用
     * 4. 如果 ts 有值 且 newTs >= lastTs 且
     *      当前时间戳-上次调用的时间 > threshold 允许调用
     * 5. 如果 ts 有值 且 newTs >= lastTs 且
     *      当前时间戳-上次调用的时间[lastTs] <= threshold 且
     *      当前 pushToken 与 lastPushToken 不一致，允许调用
     * 6. 如果 ts 有值 且 newTs >= lastTs 且
     *      当前时间戳-上次调用的时间[lastTs] <= threshold 且
     *      当前 pushToken 与 lastPushToken 一致 且
     *      当前 deviceId 与 lastDeviceId 不一致，允许调用
     *
     * 其余情况取消调用，无法调用
     *
     * @param lastPushToken 上次调用api/driver/device所使用的pushToken
     * @param lastDeviceID 上次调用api/driver/device所使用的deviceId
     * @param lastTimeStampMs 上次调用api/driver/device的时间戳（ms）
     * @param pushToken 新的pushToken
     * @param deviceID 新的deviceId
     * @param timeStampMs 新的调用时间戳（ms）
     * @param threshold 阐值（ms）
     * @return true允许调用 false不允许调用
     * */
    fun canApiDeviceSend(
        lastPushToken: String?,
        lastDeviceID: String?,
        lastTimeStampMs: Long,
        pushToken: String?,
        deviceID: String?,
        timeStampMs: Long,
        threshold: Long
    ): Boolean {
        // Blank counts as missing, so a token of only spaces is rejected, and the log shows only
        // whether each value is blank, not the values.
        if (pushToken.isNullOrBlank() || deviceID.isNullOrBlank()) {
            LogManager.logWarning("api/driver/device") {
                "canApiDeviceSend() >>> invalid pushToken[${pushToken.isNullOrBlank()}]" +
                    " or deviceID[${deviceID.isNullOrBlank()}]"
            }
            return false
        }

        // A non-positive threshold turns off the rate limit, but both values must still pass the
        // check above.
        if (threshold <= 0) {
            LogManager.logWarning("api/driver/device") {
                "canApiDeviceSend() >>> threshold <= 0, send api/driver/device with no limit"
            }
            return true
        }

        // Example: last=1000, now=1500, threshold=600 gives 500, which is not above 600, so the
        // call falls through to the token and id checks. With now=1700 the gap is 700 and the
        // result is true. A last value of 0 or less, or a new time earlier than the last one, also
        // returns true.
        if (lastTimeStampMs <= 0 || timeStampMs < lastTimeStampMs ||
            timeStampMs - lastTimeStampMs > threshold
        ) {
            // Raw timestamps, tokens and ids are logged only in debug mode, while other builds log
            // only that something changed.
            if (AppContextHolder.isDebugMode()) {
                LogManager.logDebug("api/driver/device") {
                    "canApiDeviceSend() >>> ts changed from [$lastTimeStampMs] to [$timeStampMs]"
                }
            } else {
                LogManager.logWarning("api/driver/device") { "canApiDeviceSend() >>> ts changed" }
            }

            return true
        }

        // This is reached only inside the threshold window, and a blank previous token counts as a
        // change.
        if (lastPushToken.isNullOrBlank() || pushToken != lastPushToken) {
            if (AppContextHolder.isDebugMode()) {
                LogManager.logDebug("api/driver/device") {
                    "canApiDeviceSend() >>> pushToken changed from [$lastPushToken]" +
                        " to [$pushToken]"
                }
            } else {
                LogManager.logWarning("api/driver/device") { "canApiDeviceSend() >>> pushToken changed" }
            }

            return true
        }

        if (lastDeviceID.isNullOrBlank() || deviceID != lastDeviceID) {
            if (AppContextHolder.isDebugMode()) {
                LogManager.logDebug("api/driver/device") {
                    "canApiDeviceSend() >>> device.id changed from [$lastDeviceID]" +
                        " to [$deviceID]"
                }
            } else {
                LogManager.logWarning("api/driver/device") { "canApiDeviceSend() >>> Device.id changed" }
            }

            return true
        }

        // Inside the window, with the same token and the same id, the call is refused.
        LogManager.logWarning("api/driver/device") { "canApiDeviceSend() >>> no need to sent device.id" }
        return false
    }

    fun hasValidTokens(tobToken: String?, clientId: String?): Boolean {
        return !tobToken.isNullOrBlank() && !clientId.isNullOrBlank()
    }

    /**
     * True once finish() has been called or the activity is destroyed, so callers can skip UI work
     * on it.
     */
    fun isActivityFinished(activity: Activity) = activity.isFinishing || activity.isDestroyed

    fun getVersionName(): String {
        val verName = "6.99.2"
        if (verName.isBlank()) {
            ErrorReporter.reportError(Exception("version name is null or blank"))
        }
        return verName
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getMacAddress(context: Application?): String? {
        var mgr: android.net.wifi.WifiManager? = null
        try {
            mgr = getWifiManager(context)
        } catch (e: Exception) {
            LogManager.logInfo("LoginUtils") {
                "getMacAddress() >>> SecurityException while getting WifiManager:$e"
            }
        }
        if (mgr == null) {
            return null
        }
        var info: WifiInfo? = null
        try {
            info = mgr.connectionInfo
        } catch (e: Exception) {
            LogManager.logInfo("LoginUtils") {
                "getMacAddress() >>> SecurityException while getting ConnectionInfo:$e"
            }
        }
        if (info == null) {
            return null
        }
        return info.macAddress
    }

    /**
     * Only an EmptyResponse counts, and every other ApiResponse subtype returns false.
     */
    fun isLoadingState(resp: ApiResponse<*>): Boolean {
        return resp is EmptyResponse
    }

    fun isTimeoutFailure(resp: ApiResponse<*>): Boolean {
        // && binds tighter than ||, so a loading (timed-out) flow alone is enough; otherwise only an
        // ErrorResponse holding a coroutine or socket timeout counts.
        return resp.isLoading() || resp is ErrorResponse &&
            (resp.value is TimeoutCancellationException || resp.value is SocketTimeoutException)
    }

    fun isFraudLoginFlow(resp: ApiResponse<*>): Boolean {
        // Any response other than a ToBTokenLoginFlow that carries a ResponseTobTokenLogin returns
        // false instead of throwing.
        val res = resp as? ToBTokenLoginFlow ?: return false
        val tobLogin = res.value as? ResponseTobTokenLogin ?: return false
        return Errcode.FRAUD.value == tobLogin.errcode
    }

    /**
     * Falls back to the default_fraud_msg string resource when the value is not a
     * ResponseTobTokenLogin or its err_message is blank.
     */
    fun getLoginErrorMessage(resp: ApiResponse<*>): String {
        val rspTobLogin = resp.value as? ResponseTobTokenLogin
        return if (rspTobLogin?.err_message.isNullOrBlank()) {
            Utils.getResString(R.string.default_fraud_msg)
        } else {
            // The non-null assertion holds because a non-blank message can only come from a
            // non-null rspTobLogin.
            rspTobLogin!!.err_message
        }
    }

    fun getTobLoginCode(): Int? {
        return 133
    }

    @RequiresPermission(android.Manifest.permission.ACCESS_WIFI_STATE)
    fun getWifiManager(context: Application?): android.net.wifi.WifiManager? {
        // A null context gives null. The nullable cast lets a null service through, but a service
        // of another type throws ClassCastException, which getMacAddress catches.
        return context?.getSystemService(Context.WIFI_SERVICE) as android.net.wifi.WifiManager?
    }
}
