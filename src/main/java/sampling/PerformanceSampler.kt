package sampling

import com.dalveren.foody.driver.react.module.tracker.PerformanceTracker
import com.dalveren.foody.driver.react.module.tracker.PerformanceTrackingResult
import com.dalveren.monitor.network.model.PerformanceData
import performance.Response

/** Sends a performance record through the app's performance tracker at the given sample rate. */
object PerformanceSampler {
    fun sample(data: PerformanceData, sampleRate: Int): Response =
        when (val result = PerformanceTracker.trackPerformanceEvent(data, sampleRate)) {
            is PerformanceTrackingResult.Success -> Response.Success(0, "")
            is PerformanceTrackingResult.Failed -> Response.Success(result.error, result.errorMessage)
        }
}
