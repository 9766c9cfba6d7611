/*
 * Sends one analytics event carrying a peak memory figure, but only when the sampling check passes
 * at the rate taken from MemoSampleTask. The JSON payload goes to TrackerUtils under the home page
 * section with a memory_consume operation.
 */
package com.dalveren.foody.driver.apm.memo

import com.google.gson.JsonObject
import com.dalveren.apm.base.gson.append
import com.dalveren.foody.driver.react.module.tracker.PerformanceTracker
import com.dalveren.foody.driver.tracker.TrackerUtils
import app.logging2.LogManager

class MemoReporter {

    fun report(peekMemo: Int) {
        // When the sampling check fails, nothing is sent and only a debug line is logged.
        if (PerformanceTracker.shouldSample(MemoSampleTask.reportSampleRate).not()) {
            LogManager.logDebug(TAG) { "report() >>> miss sampling, ignore." }
            return
        }

        // memory_size is the caller's value unchanged (MemoSampleTask passes total PSS in kB);
        // is_foreground is always 1.
        val data = JsonObject()
            .append("memory_size", peekMemo)
            .append("is_foreground", 1)

        // the two optional arguments after the page section keep their defaults
        TrackerUtils.trackUserBehavior(
            "foody_driver_home", operation = "memory_consume", data = data
        )

        LogManager.logDebug(TAG) { "report() >>> data: $data" }
    }

    companion object MemoReporterCompanion {
        private const val TAG = "Reporter"
    }
}
