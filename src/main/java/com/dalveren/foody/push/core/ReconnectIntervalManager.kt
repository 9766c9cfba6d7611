/*
 * Hands out successive reconnect delays from a configured schedule, defaulting to 15 seconds when
 * no schedule is set or an entry is negative. Each getReconnectInterval call advances a shared
 * atomic index. markReconnectSuccess rewinds it to the start.
 */
package com.dalveren.foody.push.core

import java.util.concurrent.atomic.AtomicInteger

class ReconnectIntervalManager {

    private val currentIntervalIndex = AtomicInteger(-1)

    var reconnectIntervals: Array<Long>? = null
        set(value) {
            // Set-once: after a non-null schedule is stored, later assignments are ignored.
            if (field != null) {
                return
            }
            field = value
            currentIntervalIndex.set(-1)
        }

    fun getReconnectInterval(): Long {
        val intervals = reconnectIntervals
        if (intervals == null || intervals.isEmpty()) {
            return RECONNECT_INTERVAL
        }
        val currentIndex = currentIntervalIndex.incrementAndGet()
        // Past the end the last entry repeats: with [1000, 5000], calls give 1000, 5000, 5000.
        return if (currentIndex < 0 || currentIndex >= intervals.size) {
            getOrReturnValidInterval(intervals.last())
        } else {
            getOrReturnValidInterval(intervals[currentIndex])
        }
    }

    private fun getOrReturnValidInterval(interval: Long): Long {
        return if (interval < 0) RECONNECT_INTERVAL else interval
    }

    fun markReconnectSuccess() {
        currentIntervalIndex.set(-1)
    }

    companion object {
        /** 重连间隔时间，单位毫秒  */
        private const val RECONNECT_INTERVAL = 15 * 1000L
    }
}
