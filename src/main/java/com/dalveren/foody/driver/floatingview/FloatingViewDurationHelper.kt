/*
 * Tracks how long a view has been on screen against a fixed five-second budget and runs the
 * completion callback once that budget is used up. start records a start time and launches a
 * main-dispatcher coroutine that waits out the remaining time. pause adds the running interval to
 * elapsedMillis and cancels the wait, so a later start waits only for what is left. reset clears
 * both counters.
 */
package com.dalveren.foody.driver.floatingview

import app.logging2.LogManager
import app.threading.HandlerDispatchers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FloatingViewDurationHelper(private val completeCallback: () -> Unit) {

    companion object {
        private const val TAG = "FloatingViewDurationHelper"
        private val DELAY_MILLIS = TimeUnit.SECONDS.toMillis(5)
    }

    /**
     * Zero means no interval is running, and pause returns early in that state.
     */
    private var startTimeMillis = 0L
    private var elapsedMillis = 0L

    private var delayJob: Job? = null

    fun cancelDelayTask() {
        delayJob?.cancel()
        delayJob = null
    }

    fun executeDelayTask() {
        // Cancelling first leaves at most one pending callback.
        delayJob?.cancel()
        // Waits out the remaining display time, then notifies completion.
        delayJob = GlobalScope.launch(HandlerDispatchers.getMainDispatcher()) {
            LogManager.logDebug(TAG) { "delay:${DELAY_MILLIS - elapsedMillis}" }
            delay(DELAY_MILLIS - elapsedMillis)
            completeCallback()
        }
    }

    fun pause() {
        if (startTimeMillis <= 0) return
        // Example: started at 1000 and paused at 3000 gives elapsed 2000, so the next start waits
        // 3000 ms.
        elapsedMillis += System.currentTimeMillis() - startTimeMillis
        startTimeMillis = 0L
        LogManager.logDebug(TAG) { "pause:$elapsedMillis" }
        cancelDelayTask()
    }

    fun reset() {
        LogManager.logDebug(TAG) { "reset" }
        startTimeMillis = 0L
        elapsedMillis = 0L
        cancelDelayTask()
    }

    fun start() {
        LogManager.logDebug(TAG) { "start" }
        // If the timer is already running, this banks the time so far before a new start time is
        // recorded.
        pause()
        startTimeMillis = System.currentTimeMillis()
        executeDelayTask()
    }
}
