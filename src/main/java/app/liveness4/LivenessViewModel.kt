/*
 * View model exposing a live event stream of liveness check outputs.
 */
package app.liveness4

import androidx.lifecycle.ViewModel
import app.sdk.util.LiveEvent
import com.ixbevo.basesdk.api.livenesscheck.LivenessCheckOutput

class LivenessViewModel : ViewModel() {
    val results = LiveEvent<LivenessCheckOutput>()
}
