/*
 * Drives the second PIN entry. `onInit` takes a `SetupPswBean` from the bundle. `resetPin`
 * encrypts the new entry and compares it with the encrypted first entry. On a match, it sends the
 * PIN through `PasswordCore` using one of three calls, chosen by `updatePpType`. Results reach the
 * screen through LiveData: match, loading, success, and on failure either an `ExceptionBean` or a
 * `BiometricError`. `onInit` must run before `resetPin`, or `resetPin` only logs.
 */
package app.password

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import logging.Logger2 as SdkLog
import app.password2.PasswordCore
import app.biometric.ResultCallback
import errors.BiometricError
import analytics.AuthAnalytics
import app.viewmodel.BaseViewModel
import com.dalveren.dalnezo.auth.password.model.bean.ExceptionBean
import com.dalveren.dalnezo.auth.password.model.bean.SetupPswBean
import com.dalveren.dalnezo.auth.password.model.param.ChangePinResponse
import com.dalveren.dalnezo.auth.password.model.param.SetPinForForgettingResponse
import com.dalveren.dalnezo.auth.password.model.param.SetPinResponse

class ChangePinReEnterViewModel(application: Application) :BaseViewModel(application) {
    private val pinMatchLiveData = MutableLiveData<Boolean>()
    private val resetSuccessLiveData = MutableLiveData<Boolean>()
    private val exceptionLiveData = MutableLiveData<ExceptionBean>()
    private val errorLiveData = MutableLiveData<BiometricError>()
    private val loadingLiveData = MutableLiveData<Boolean>()
    /**
     * Null when the bundle has no bean under "key_set_password_bean".
     */
    private var setupBean: SetupPswBean? = null
    private val repository: PasswordCore = PasswordCore()

    override fun onInit(bundle: Bundle) {
        setupBean = bundle.getSerializable("key_set_password_bean") as SetupPswBean?
    }

    fun getExceptionLiveData(): MutableLiveData<ExceptionBean> {
        return exceptionLiveData
    }

    fun getErrorLiveData(): MutableLiveData<BiometricError> {
        return errorLiveData
    }

    fun getLoadingLiveData(): MutableLiveData<Boolean> {
        return loadingLiveData
    }

    fun getPinMatchLiveData(): MutableLiveData<Boolean> {
        return pinMatchLiveData
    }

    fun getResetSuccessLiveData(): MutableLiveData<Boolean> {
        return resetSuccessLiveData
    }

    /**
     * The match is decided on encrypted strings, so it relies on `encryptPin` giving equal output
     * for equal input. The re-entry is stored on the bean even when it does not match.
     */
    fun resetPin(psw: String?) {
        if (setupBean == null) {
            SdkLog.info("ChangePinReEnterViewModel", "[resetPin] setupPswBean is null.")
            return
        }
        loadingLiveData.setValue(true)
        setupBean?.let {
            val encryptedPsw: String = repository.encryptPin(psw)
            it.pinEncryptedReInput = encryptedPsw
            // On a mismatch, only the loading and match flags change and no request is sent.
            if (it.pinEncryptedFirstInput != encryptedPsw) {
                loadingLiveData.setValue(false)
                pinMatchLiveData.setValue(false)
            } else {
                // Both the `BaseViewModel` loading and `loadingLiveData` are turned on. Every
                // outcome below clears both.
                showLoading()
                pinMatchLiveData.setValue(true)
                // Type 1 sends the whole bean, type 2 sends `secureToken` with the re-entry, and
                // type 3 sends `requestIdForForgettingPin` with the re-entry. Any other value
                // clears loading with no success or error, after a match of true has already been
                // emitted.
                when (it.updatePpType) {
                    1 -> repository.setPin(
                        it,
                        object : ResultCallback<SetPinResponse> {
                            override fun onSuccess(setPinResponse: SetPinResponse) {
                                onSetPinSuccess()
                            }

                            override fun onError(i: Int, str: String) {
                                handleError(i, str)
                            }
                        })
                    2 -> repository.changePin(
                        it.secureToken,
                        it.pinEncryptedReInput,
                        object : ResultCallback<ChangePinResponse> {
                            override fun onSuccess(changePinResponse: ChangePinResponse) {
                                onSetPinSuccess()
                            }

                            override fun onError(i: Int, str: String) {
                                handleError(i, str)
                            }
                        })
                    3 -> repository.setPinForForgetting(
                        it.requestIdForForgettingPin,
                        it.pinEncryptedReInput,
                        object : ResultCallback<SetPinForForgettingResponse> {
                            override fun onSuccess(setPinForForgettingResponse: SetPinForForgettingResponse) {
                                onSetPinSuccess()
                            }

                            override fun onError(i: Int, str: String) {
                                handleError(i, str)
                            }
                        })
                    else -> {
                        hideLoading()
                        loadingLiveData.setValue(false)
                    }
                }
            }
        }
    }

    /**
     * Shared by all three calls, so each success ends the same way.
     */
    private fun onSetPinSuccess() {
        hideLoading()
        loadingLiveData.setValue(false)
        resetSuccessLiveData.setValue(true)
    }

    /**
     * Reports the failure to analytics with `updatePpType`, or 0 when there is no bean, then
     * clears loading and emits false for success. Code 17 becomes `exceptionType` 1 with
     * `errorCode` 5, and code 2 becomes `exceptionType` 2 with `errorCode` 6, both keeping the
     * message. Other codes go to `errorLiveData`.
     */
    private fun handleError(code: Int, errorMsg: String) {
        AuthAnalytics.report(
            "set_pin",
            201005,
            "second set pin error",
            code,
            errorMsg,
            mapOf(
                "set_pin_type" to (setupBean?.updatePpType
                  ?: 0)
            ))
        hideLoading()
        loadingLiveData.setValue(false)
        resetSuccessLiveData.setValue(false)
        if (code == 17 || code == 2) {
            var exceptionType = 2
            if (code == 17) {
                exceptionType = 1
            }
            val exceptionBean: ExceptionBean = ExceptionBean()
            exceptionBean.exceptionType = exceptionType
            exceptionBean.errorCode = if (code == 17) 5 else 6
            exceptionBean.info = errorMsg
            // `postValue` delivers later on the main thread, after the `setValue` updates above
            // have already been dispatched.
            exceptionLiveData.postValue(exceptionBean)
        } else {
            errorLiveData.setValue(BiometricError(code, errorMsg))
        }
    }

    companion object
}
