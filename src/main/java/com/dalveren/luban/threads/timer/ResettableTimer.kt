/*
 * Runs a restartable countdown on the given scope and reports each tick and the finish to a
 * TimerCallback. Each start or reset cancels and awaits the previous run, then collects the cold
 * flow again so counting begins anew from count. A mutex serializes these calls.
 */
package com.dalveren.luban.threads.timer

import com.dalveren.luban.base.logger.LLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timer.TimerCallback

@ExperimentalCoroutinesApi
class ResettableTimer(
    private val count: Long,
    private val countDownInterval: Long,
    private val timerListener: TimerCallback,
    private val scope: CoroutineScope
) {
    /**
     * Null until the first start and again after stop.
     */
    private var job: Job? = null

    private var mutex = Mutex()

    // Counts down from count to 1, one tick per countDownInterval
    private var flow: Flow<Long> = flow<Long> {
        var currentLeftTime = count
        // With count 3 and interval 1000, ticks 3, 2, 1 arrive a second apart, then onFinish
        // follows after one more delay; a count of zero or less finishes at once.
        while (0 < currentLeftTime) {
            emit(currentLeftTime)
            delay(countDownInterval)
            currentLeftTime--
        }
    }.onCompletion { cause ->
        if (cause == null) {
            // Runs only on normal completion, so cancellation by stop or reset skips it.
            timerListener.onFinish()
        } else {
            LLog.d(TAG, "tickProducer cancel or exception , $cause")
        }
    }.onEach { currentRespLeftTime ->
        timerListener.onTick(currentRespLeftTime, count)
    }.catch { e ->
        LLog.d(TAG, "tickProducer catch exception , $e")
    }

    suspend fun reset() = mutex.withLock {
        // Joining ensures the old countdown has fully ended before a new one starts, so their
        // ticks never interleave.
        job?.cancelAndJoin()
        job = flow.launchIn(scope)
    }

    suspend fun start() = mutex.withLock {
        job?.cancelAndJoin()
        job = flow.launchIn(scope)
    }

    suspend fun stop() = mutex.withLock {
        job?.cancelAndJoin()
        job = null
    }

    companion object {
        const val TAG = "ResettableTimer"
    }

}
