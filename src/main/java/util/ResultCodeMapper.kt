package util

import com.dalveren.livenesscheckaurora.LivenessCheckListener
import com.ixbevo.basesdk.api.livenesscheck.APALivenessCheckReturnResult

/** The processor's check result (LivenessCheckListener.Result) as the check's output code. */
object ResultCodeMapper {

    @JvmStatic
    @APALivenessCheckReturnResult
    fun toResultCode(checkResult: Int): Int = when (checkResult) {
        LivenessCheckListener.Result.success -> APALivenessCheckReturnResult.SUCCESS
        // The device cannot run the check: no model, or the model does not load.
        LivenessCheckListener.Result.deviceNotSupported,
        LivenessCheckListener.Result.modelInitFailed,
        LivenessCheckListener.Result.modelDownloadFailed -> APALivenessCheckReturnResult.NOT_SUPPORTED
        else -> APALivenessCheckReturnResult.FAILED
    }
}
