package liveness

import android.app.Activity
import com.dalveren.addons.ssplivenesschecksdk.proto.LivenessCheckResponse
import com.dalveren.addons.ssplivenesschecksdk.proto.LivenessCheckSkipConfig

/** Starts a liveness check for the liveness addon; the outcome comes through the callback. */
interface LivenessCheckCallback {
    fun startLivenessCheck2(
        activity: Activity,
        livenessCheckSkipConfig: LivenessCheckSkipConfig,
        callback: LivenessCheckResponse.Callback<List<String>>?
    )
}
