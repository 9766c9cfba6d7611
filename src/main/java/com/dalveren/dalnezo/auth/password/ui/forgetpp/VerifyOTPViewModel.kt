/*
 * Drives the OTP step of password recovery. It shows the phone number from the passed bean, runs a
 * 30-second resend countdown and requests fresh codes. An entered code is verified in two chained
 * calls: verifyOtp exchanges it for a token, then verifyOtpToken sends that token with the bean's
 * requestId. The loading shown by verifyOtp stays up until the second call ends or fails. Results
 * and errors reach the UI only through the LiveData fields. onInit must run first, because it sets
 * the bean that verifyOtpToken depends on.
 */
package com.dalveren.dalnezo.auth.password.ui.forgetpp

import android.app.Application
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.password2.PasswordCore
import analytics.AuthAnalytics
import app.viewmodel.BaseViewModel
import com.dalveren.dalnezo.auth.password.model.bean.ForgetPasswordBean
import errors.BiometricError
import app.biometric.ResultCallback

class VerifyOTPViewModel(application: Application) : BaseViewModel(application) {
    val phoneNumLiveData = MutableLiveData<String?>()

    /**
     * Only startCountdown and the timer set this: 1 at start, 2 with remaining seconds on each
     * tick, 3 when time runs out.
     */
    val stateLiveData: MutableLiveData<VerifyOTPViewModel.UiState?> = MutableLiveData<VerifyOTPViewModel.UiState?>()

    val sendOtpErrorLiveData: MutableLiveData<BiometricError> = MutableLiveData()
    val verifyResultLiveData = MutableLiveData<ForgetPasswordBean>()
    val verifyOtpErrorLiveData: MutableLiveData<BiometricError> = MutableLiveData()

    private var forgetPasswordBean: ForgetPasswordBean? = null
    private val passwordCore: PasswordCore by lazy { PasswordCore() }

    /**
     * Counts down 30000 ms in 1000 ms steps. onCleared cancels it, so no ticks reach the LiveData
     * after the ViewModel is cleared.
     */
    private val countDownTimer = object : CountDownTimer(COUNTDOWN_TIME.toLong(), (1 * 1000).toLong()) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors the value, so 29400 ms remaining shows as 29.
            val countTime = (millisUntilFinished / 1000).toInt()
            // setValue, unlike postValue, must run on the main thread.
            stateLiveData.setValue(UiState(2, countTime))
            Log.d("haha", "onTick: " + countTime)
        }

        override fun onFinish() {
            stateLiveData.setValue(UiState(3))
        }
    }

    override fun onCleared() {
        countDownTimer.cancel()
        super.onCleared()
    }

    // state: 1 开始倒计时，2 计时中，3 倒计时结束；time 为剩余秒数
    class UiState(val state: Int, val time: Int = 0)

    override fun onInit(bundle: Bundle) {
        forgetPasswordBean = bundle.getSerializable("key_forget_password_bean") as ForgetPasswordBean?
        phoneNumLiveData.setValue(forgetPasswordBean?.otpPhoneNum)
        startCountdown()
    }

    fun requestOtp() {
        showLoading()
        // On success the countdown restarts. On failure the analytics event 203005 is reported and
        // the error is posted, and the countdown is not restarted.
        passwordCore.sendOtp(object : ResultCallback<Any> {
            override fun onSuccess(result: Any) {
                hideLoading()
                startCountdown()
            }

            override fun onError(code: Int, errorMsg: String) {
                AuthAnalytics.reportWithBizCode(
                    "forget_pin",
                    203005,
                    "request otp fail",
                    code,
                    errorMsg
                )
                hideLoading()
                sendOtpErrorLiveData.postValue(BiometricError(code, errorMsg))
            }
        })
    }

    /**
     * Only hides loading when no bean was supplied. The token is stored on the local bean before the
     * request. On success the bean from the callback is posted, not the local one.
     */
    fun verifyOtpToken(otpToken: String) {
        val forgetPasswordBean = forgetPasswordBean
        if (forgetPasswordBean != null) {
            // The bean object itself is changed, so later users of this bean see the token even if
            // verification fails.
            forgetPasswordBean.otpToken = otpToken
            passwordCore.verifyOtpForForgetting(
                forgetPasswordBean.requestId,
                otpToken,
                object : ResultCallback<ForgetPasswordBean> {
                    override fun onSuccess(data: ForgetPasswordBean) {
                        hideLoading()
                        verifyResultLiveData.postValue(data)
                    }

                    override fun onError(code: Int, errorMsg: String) {
                        AuthAnalytics.reportWithBizCode(
                            "forget_pin",
                            203007,
                            "verify otp for forget fail",
                            code,
                            errorMsg
                        )
                        hideLoading()
                        verifyOtpErrorLiveData.postValue(BiometricError(code, errorMsg))
                    }
                })
        } else {
            // Ends the loading started by verifyOtp even though no request is sent.
            hideLoading()
        }
    }

    fun startCountdown() {
        // State 1 is emitted before the timer starts, so the UI resets before the first tick
        // arrives.
        stateLiveData.setValue(UiState(1))
        countDownTimer.start()
    }

    fun verifyOtp(otp: String) {
        showLoading()
        passwordCore.verifyOtp(otp, object : ResultCallback<String> {
            override fun onSuccess(data: String) {
                // Loading is deliberately left visible here; verifyOtpToken hides it after its own
                // request.
                verifyOtpToken(data)
            }

            override fun onError(code: Int, errorMsg: String) {
                AuthAnalytics.reportWithBizCode(
                    "forget_pin",
                    203006, "verify otp fail",
                    code,
                    errorMsg
                )
                hideLoading()
                verifyOtpErrorLiveData.postValue(BiometricError(code, errorMsg))
            }
        })
    }

    companion object {
        /**
         * Milliseconds, so the countdown lasts 30 seconds.
         */
        private const val COUNTDOWN_TIME = 30 * 1000
    }
}
