/*
 * Holds running counts for one request target, updated by NetRequestRecorder. feedback and reset
 * are synchronized so each call changes the counts together, and the fields are volatile so
 * unsynchronized readers see recent values. A success zeroes the consecutive fail count; a failure
 * zeroes the consecutive success count.
 */
package com.dalveren.apm.netquality.request

import androidx.annotation.AnyThread

class RequestStatInfo {
    @Volatile var totalCount = 0

    @Volatile var successCount = 0

    @Volatile var consecutiveSuccessCount = 0

    @Volatile var failCount = 0

    @Volatile var consecutiveFailCount = 0

    @AnyThread
    @Synchronized
    fun feedback(succeed: Boolean) {
        totalCount++
        if (succeed) {
            successCount++
            consecutiveSuccessCount++
            consecutiveFailCount = 0
        } else {
            failCount++
            consecutiveFailCount++
            consecutiveSuccessCount = 0
        }
    }

    @AnyThread
    @Synchronized
    fun reset() {
        totalCount = 0
        successCount = 0
        consecutiveSuccessCount = 0
        failCount = 0
        consecutiveFailCount = 0
    }

    override fun toString(): String {
        return "total:$totalCount success:$successCount consecutiveSuccess:$consecutiveSuccessCount" +
                " fail:$failCount consecutiveFail:$consecutiveFailCount"
    }
}
