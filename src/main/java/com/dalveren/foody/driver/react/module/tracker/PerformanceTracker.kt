/*
 * Sends performance data to the reporter for a random sample of calls, sized by a percentage rate,
 * and turns each outcome into a success or failure result.
 */
package com.dalveren.foody.driver.react.module.tracker

import app.logging2.LogManager
import com.dalveren.monitor.network.model.PerformanceData
import java.security.SecureRandom
import kotlin.jvm.JvmStatic
import monitor.PerformanceReporter

object PerformanceTracker {
    @JvmField
    val random = SecureRandom()

    @JvmStatic
    fun trackPerformanceEvent(performanceData: PerformanceData, sampleRate: Int): PerformanceTrackingResult {
        // Calls left out of the sample also return Success, so a result does not show whether
        // anything was sent.
        if(!shouldSample(sampleRate)) {
            return PerformanceTrackingResult.Success
        }

        return try {
            PerformanceReporter.reportPerformance(performanceData)
            PerformanceTrackingResult.Success
        } catch (e: java.lang.Exception) {
            // Only a non-null exception message is logged, but the Failed result always carries
            // the exception text.
            e.message?.let { LogManager.logInfo("PerformanceTracker") { it } }
            PerformanceTrackingResult.Failed(1, "Unable to parse request: $e")
        }
    }

    @JvmStatic
    fun shouldSample(sampleRate: Int): Boolean {
        return isWithinSampleRate(sampleRate, 100)
    }

    @JvmStatic
    fun isWithinSampleRate(sampleRate: Int, maxRange: Int): Boolean {
        // Because && binds before ||, a rate of maxRange or more is always true and a rate of zero
        // or below is always false; for example, rate 25 of 100 passes when nextInt gives 0 to 24.
        return maxRange <= sampleRate || sampleRate > 0 && random.nextInt(maxRange) < sampleRate
    }
}
