/*
 * Implements LivenessCheck by delegating both init and start to the LivenessCheckManager
 * singleton. The activity, skip config and result callback are passed through unchanged.
 */
package app.liveness3

import android.app.Activity
import android.content.Context
import com.ixbevo.basesdk.api.livenesscheck.APALivenessCheckSkipConfig
import com.ixbevo.basesdk.api.livenesscheck.ILivenessCheckResultCallback
import liveness.LivenessCheck

class LivenessCheckImpl: LivenessCheck {

    override fun init(context: Context) {
        LivenessCheckManager.getInstance().init(context)
    }

    override fun startLivenessCheck(
        activity: Activity,
        config: APALivenessCheckSkipConfig,
        resultCallback: ILivenessCheckResultCallback
    ) {
        LivenessCheckManager.getInstance().startLivenessCheckFromActivity(activity, config, resultCallback)
    }
}
