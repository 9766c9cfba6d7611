/*
 * Drives the first PIN entry. `setPin` encrypts the PIN and asks `PasswordCore` to check its
 * strength. A passing check stores the encrypted value as `pinEncryptedFirstInput` on the bean
 * from `onInit` and emits that bean once through a `LiveEvent`. A failing check sets the conflict
 * flag. A request error is reported to analytics and emitted as a pair of code and message.
 */
package app.password

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.password2.PasswordCore
import app.biometric.ResultCallback
import app.sdk.util.LiveEvent
import analytics.AuthAnalytics
import app.viewmodel.BaseViewModel
import com.dalveren.dalnezo.auth.password.model.bean.SetupPswBean
import com.dalveren.dalnezo.auth.password.model.param.CheckPinStrengthResponse

class SetPinViewModel(application: Application) :BaseViewModel(application) {
    private val setupBeanLiveData = LiveEvent<SetupPswBean>()
    private val pinConflictLiveData = MutableLiveData<Boolean>()
    private val pinSuccessLiveData = MutableLiveData<Boolean>()
    private val errorLiveData = MutableLiveData<Pair<Int, String>>()
    private var setupBean: SetupPswBean? = null
    private val repository: PasswordCore = PasswordCore()

    override fun onInit(bundle: Bundle) {
        // Starts at false so observers get a value before any check runs.
        pinConflictLiveData.value = false
        setupBean = bundle.getSerializable("key_set_password_bean") as SetupPswBean?
    }

    fun setPin(psw: String?) {
        val pinEncrypted = repository.encryptPin(psw)
        showLoading()
        // Loading is hidden first in both callbacks, before any result is emitted.
        repository.checkPinStrength(pinEncrypted, object : ResultCallback<CheckPinStrengthResponse> {
          override fun onSuccess(checkPinStrengthResponse: CheckPinStrengthResponse) {
            hideLoading()
            // A weak PIN only raises the conflict flag, and the bean is left untouched.
            if (!checkPinStrengthResponse.check_result) {
              pinConflictLiveData.value = true
            } else {
              setFirstInput(pinEncrypted)
            }
          }

          override fun onError(i: Int, str: String) {
            AuthAnalytics.report(
              "set_pin",
              201004,
              "first set pin error",
              i,
              str,
              mapOf(
                "set_pin_type" to (setupBean?.updatePpType
                  ?: 0)
              ))
            hideLoading()
            errorLiveData.value = Pair(i, str)
          }
        })
    }

    /**
     * Without a bean from `onInit`, nothing is stored or emitted.
     */
    private fun setFirstInput(firstInput: String) {
        setupBean?.let {
            it.pinEncryptedFirstInput = firstInput
            setupBeanLiveData.value = it
        }
    }

    fun getErrorLiveData(): MutableLiveData<Pair<Int, String>> {
        return errorLiveData
    }

    fun getSetupBeanLiveData(): LiveEvent<SetupPswBean> {
        return setupBeanLiveData
    }

    fun getPinSuccessLiveData(): MutableLiveData<Boolean> {
        return pinSuccessLiveData
    }

    fun getPinConflictLiveData(): MutableLiveData<Boolean> {
        return pinConflictLiveData
    }
}
