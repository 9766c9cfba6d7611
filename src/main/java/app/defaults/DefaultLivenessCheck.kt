/*
 * Fills the LivenessCheck slot with a no-op: init does nothing, and each check logs and answers
 * with a default output, ignoring the activity and skip config.
 */
package app.defaults

import android.app.Activity
import android.content.Context
import app.log5.SppLog
import com.ixbevo.basesdk.api.livenesscheck.APALivenessCheckSkipConfig
import com.ixbevo.basesdk.api.livenesscheck.ILivenessCheckResultCallback
import com.ixbevo.basesdk.api.livenesscheck.LivenessCheckOutput
import liveness.LivenessCheck

class DefaultLivenessCheck : LivenessCheck {

    override fun startLivenessCheck(
        activity: Activity, livenessCheckSkipConfig: APALivenessCheckSkipConfig, resultCallback: ILivenessCheckResultCallback) {
        SppLog.debug("DefaultLivenessCheckImpl", "Empty startLivenessCheck")
        // The callback fires synchronously inside startLivenessCheck, so any caller code after the
        // call runs after onResult.
        resultCallback.onResult(LivenessCheckOutput())
    }

    override fun init(context: Context) {
        return
    }

    companion object
}
