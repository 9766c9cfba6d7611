package com.dalveren.shopeetracker.eventhandler

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Sends what the tracker has cached every period (seconds) of the remote config; a new period
 * replaces the running schedule, none (null or not above zero) keeps it.
 */
object EventSendScheduler {
    private val timer = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "tracker-send-scheduler").apply { isDaemon = true }
    }
    private var task: ScheduledFuture<*>? = null

    @Volatile
    var periodSeconds: Int = 0
        private set

    @Synchronized
    fun update(period: Int?) {
        if (period == null || period <= 0 || period == periodSeconds) {
            return
        }
        task?.cancel(false)
        periodSeconds = period
        task = timer.scheduleAtFixedRate({ EventSenderManager.sendEvents() }, period.toLong(), period.toLong(), TimeUnit.SECONDS)
    }
}
