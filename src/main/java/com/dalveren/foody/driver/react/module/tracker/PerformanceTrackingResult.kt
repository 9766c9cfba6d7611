/*
 * Result of a tracking call: either the single Success object, or Failed with an error code and
 * message.
 */
package com.dalveren.foody.driver.react.module.tracker

import androidx.annotation.Keep

@Keep
sealed class PerformanceTrackingResult {
    object Success : PerformanceTrackingResult()
    data class Failed(
        val error: Int,
        val errorMessage: String
    ) : PerformanceTrackingResult()
}
