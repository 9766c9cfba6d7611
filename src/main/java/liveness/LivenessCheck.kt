/*
 * Contract for a liveness check: init takes a Context, and startLivenessCheck runs a check from an
 * Activity, applying the skip config and reporting the outcome to the callback.
 */
package liveness

import android.app.Activity
import android.content.Context
import com.ixbevo.basesdk.api.livenesscheck.APALivenessCheckSkipConfig
import com.ixbevo.basesdk.api.livenesscheck.ILivenessCheckResultCallback

interface LivenessCheck {
    fun init(context: Context)
    fun startLivenessCheck(
        activity: Activity,
        skipConfig: APALivenessCheckSkipConfig,
        callback: ILivenessCheckResultCallback
    )
}
