package viewmodel

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.auth.AuthManager
import app.viewmodel.BaseViewModel
import com.dalveren.dalnezo.auth.auth.model.param.ICallback
import com.dalveren.dalnezo.auth.biometric.model.bean.BiometricGuideBean
import com.dalveren.dalnezo.auth.biometric.model.bean.BiometricGuideBuilder
import com.dalveren.dalnezo.auth.biometric.model.bean.BiometricOpenInfo
import com.dalveren.dalnezo.auth.biometric.model.param.OpenResult

/**
 * The biometric guide screen: what it shows for the device's biometric kind (cellItem), and the
 * outcome of turning biometrics on with the secure token the screen was started with
 * ("key_secure_token"): openResult, or error with the auth error code.
 */
class BiometricGuideViewModel(application: Application) : BaseViewModel(application) {

    /** A failed turn-on: the auth error code and its message. */
    class GuideError(val code: Int, val message: String)

    val cellItem = MutableLiveData<BiometricGuideBean>()
    val openResult = MutableLiveData<OpenResult?>()
    val error = MutableLiveData<GuideError?>()

    private var secureToken: String? = null

    override fun onInit(args: Bundle) {
        secureToken = args.getString("key_secure_token")
        cellItem.value = BiometricGuideBuilder.create(getApplication(), AuthManager.getInstance().biometricType)
    }

    /** Turns biometrics on: the system check, then the gateway. */
    fun startBiometric(activity: Activity) {
        val info = BiometricOpenInfo()
        info.secureToken = secureToken
        AuthManager.getInstance().openBiometric(activity, info, object : ICallback<OpenResult> {
            override fun onSuccess(result: OpenResult) {
                openResult.value = result
            }

            override fun onError(errorCode: Int, errMsg: String?) {
                error.value = GuideError(errorCode, errMsg ?: "")
            }
        })
    }
}
