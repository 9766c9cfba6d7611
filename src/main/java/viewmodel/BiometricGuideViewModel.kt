package viewmodel

import android.app.Activity
import android.app.Application
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.auth.AuthManager
import app.viewmodel.BaseViewModel
import com.dalveren.dalnezo.auth.auth.model.param.ICallback
import com.dalveren.dalnezo.auth.biometric.model.bean.BiometricOpenInfo
import com.dalveren.dalnezo.auth.biometric.model.param.OpenResult
import com.dalveren.foody.driver.id.R

/**
 * The biometric guide screen: what it shows for the device's biometric kind (cellItem), and the
 * outcome of turning biometrics on with the secure token the screen was started with
 * ("key_secure_token"): openResult, or error with the auth error code.
 */
class BiometricGuideViewModel(application: Application) : BaseViewModel(application) {

    /** What the guide shows. */
    class GuideCell(
        val image: Drawable?,
        val topTip: String,
        val bottomTip: String,
        val buttonTip: String,
        val successTips: String
    )

    /** A failed turn-on: the auth error code and its message. */
    class GuideError(val code: Int, val message: String)

    val cellItem = MutableLiveData<GuideCell>()
    val openResult = MutableLiveData<OpenResult?>()
    val error = MutableLiveData<GuideError?>()

    private var secureToken: String? = null

    override fun onInit(args: Bundle) {
        secureToken = args.getString("key_secure_token")
        val app = getApplication<Application>()
        val fingerprint = AuthManager.getInstance().biometricType == 1
        cellItem.value = GuideCell(
            app.getDrawable(R.drawable.pay_biometric_guide),
            app.getString(if (fingerprint) R.string.biometricGuideTopFingerprint else R.string.biometricGuideTopFace),
            app.getString(R.string.biometricGuideBottom),
            app.getString(R.string.biometricGuideButton),
            app.getString(R.string.biometricGuideSuccess)
        )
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
