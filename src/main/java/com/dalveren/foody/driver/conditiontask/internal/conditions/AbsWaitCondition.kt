package com.dalveren.foody.driver.conditiontask.internal.conditions

import com.dalveren.foody.driver.conditiontask.internal.utils.logDebug
import kotlinx.coroutines.channels.Channel
import java.util.concurrent.atomic.AtomicBoolean

abstract class AbsWaitCondition {
    /**
     * Starts paused until waitWhilePaused() checks isSatisfied() or resume() runs.
     */
    private val paused = AtomicBoolean(true)
    private val resumeSignal = ResumeSignal()

    private class ResumeSignal(private val channel: Channel<Unit> = Channel<Unit>(Channel.CONFLATED)) {

        fun signal() {
            // On a conflated channel, trySend keeps one pending signal until await() takes it,
            // so a signal sent before a waiter suspends is not lost; the paused flag carries the
            // state.
            channel.trySend(Unit)
        }

        suspend fun await() = channel.receive()
    }

    // Suspends until the condition is satisfied or resume() is called.
    suspend fun waitWhilePaused() {
        paused.set(!isSatisfied())
        while (paused.get()) {
            resumeSignal.await()
        }
    }

    abstract fun isSatisfied(): Boolean

    fun pause() {
        logDebug("${this::class.java.simpleName} PAUSE")
        paused.set(true)
    }

    fun resume() {
        logDebug("${this::class.java.simpleName} RESUME")
        paused.set(false)
        resumeSignal.signal()
    }
}
