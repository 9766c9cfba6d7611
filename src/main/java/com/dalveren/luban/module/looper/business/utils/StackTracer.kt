/*
 * Captures the main thread's state and stack trace from a background thread, and when the main
 * thread is BLOCKED it also captures every thread's stack. start() launches one coroutine on a
 * single-thread dispatcher that wakes every dumpInterval × backoffFactor ms. Once uptime has
 * passed dumpDeadline and a dump is pending, it stores the result in dump and grows the backoff.
 * requestDump() clears the old dump, arms a new deadline and resets the backoff, while reset()
 * withdraws the pending request.
 */
package com.dalveren.luban.module.looper.business.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import androidx.annotation.WorkerThread
import app.dispatch2.SafeGlobalScope
import app.dispatch2.ThreadPoolUtils
import app.threads.ThreadDump
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.looper.business.EventTracker
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * When dumpInterval is not given it is half of sampleInterval, but never below 100 ms: a
 * sampleInterval of 300 gives 150, and 150 gives 100 because 75 is raised.
 */
class StackTracer(private val sampleInterval: Long, private val dumpInterval: Long = (sampleInterval / 2).coerceAtLeast(100L)) {

  private var job: Job? = null

  @Volatile
  private var msgId = -1L

  @Volatile
  var dump: Pair<String, Array<StackTraceElement>>? = null

  private var dumpDeadline = AtomicLong(0L)

  private val dumpEnabled = AtomicBoolean(false)
  private val started = AtomicBoolean(false)

  private val dumpPending = AtomicBoolean(false)

  /**
   * Multiplies the polling delay. With a dumpInterval of 150, the waits are 150, 300 and then 450
   * ms after successive captures.
   */
  private val backoffFactor = AtomicInteger(1)

  /**
   * Building the handler starts a new HandlerThread whose name carries this instance's hash code.
   */
  private val handler by lazy {
    Handler(HandlerThread("stackTracer_${this.hashCode()}").run {
      start()
      this.looper
    })
  }


  private fun catchStack2() {
    // Logs how many ms the capture runs behind the deadline set by requestDump or start.
    LLog.log(TAG, "catchStack(), lag: ${SystemClock.uptimeMillis() - dumpDeadline.get()}")
    dump = dumpStack()
    backoffFactor.getAndIncrement()
  }


  fun reset() {
    dumpPending.set(false)
    backoffFactor.set(1)
  }

  fun start() {
    // A second call does nothing while started is true.
    if (started.compareAndSet(false, true)) {
      // Sets the deadline to now, but the loop still captures nothing until requestDump sets
      // dumpPending.
      dumpDeadline.set(SystemClock.uptimeMillis())
      if (job?.isActive == true) {
        job?.cancel("Canceled then reStart")
      }
      job = SafeGlobalScope.launch(singleDispatcher) {
        while (!dumpEnabled.get()) {
          // The wait grows with every stack caught since the last reset
          delay(dumpInterval * backoffFactor.get())
          if (SystemClock.uptimeMillis() > dumpDeadline.get()) {
            if (dumpPending.get()) {
              catchStack2()
            }
          }
        }
      }
    }
  }

  fun requestDump(timeStamps: Long) {
    // Clears the old result so readers cannot mistake a stale dump for the new request's.
    dump = null
    // For example, timeStamps 1000 with a dumpInterval of 150 gives 1150, so the first poll at
    // uptime 1151 or later captures.
    dumpDeadline.set(timeStamps+dumpInterval)
    dumpPending.set(true)
    backoffFactor.set(1)
  }

  fun updateMsgId(msgId: Long) {
    this.msgId = msgId
  }

  private val singleDispatcher by lazy {
    Executors.newSingleThreadExecutor().asCoroutineDispatcher()
  }

  private val maxSamples = 100


  private val sampleTask = Runnable {
    if (dump == null) {
      val startTimeStamps = SystemClock.uptimeMillis()
      ThreadPoolUtils.executeIo {
        while (dumpEnabled.get()) {
          dump = dumpStack()
          EventTracker.reportDumpTraceEnd(
            startTimeStamps,
            SystemClock.uptimeMillis(),
            msgId,
            dump?.first.isNullOrEmpty()
          )
        }
      }
      dump = dumpStack()
      EventTracker.reportDumpTraceEnd(
        startTimeStamps,
        SystemClock.uptimeMillis(),
        msgId,
        dump?.first.isNullOrEmpty()
      )
    }

  }

  companion object {
    private const val TAG = "LOOPER_StackTracer"
    @WorkerThread
    fun dumpStack(): Pair<String, Array<StackTraceElement>> {
      // Sampling from the main thread would only record this method itself, so it returns an empty
      // text and an empty array instead.
      if (ThreadDump.isOnMainThread()) {
        LLog.log(TAG, "can't dump stack trace on main thread")
        return Pair("", arrayOf<StackTraceElement>())
      }
      return StringBuilder().let {
        val mainThreadState = Looper.getMainLooper().getThread().state
        it.append(mainThreadState.toString() + "\n")


        val mainThreadStackTrace = Looper.getMainLooper().thread.stackTrace

        for (ste in mainThreadStackTrace) {
          it.append(ste.toString() + "\n")
        }
        // Adds every thread's trace, so the threads holding the lock are visible; the returned
        // array still holds only the main thread's frames.
        if (mainThreadState == Thread.State.BLOCKED) {
          val threads = Thread.getAllStackTraces()
          for ((key, value) in threads) {
            it.append("\n")
            it.append(key.toString() + "\n")
            for (se in value) {
              it.append(se.toString() + "\n")
            }
          }
        }
        return Pair(it.toString(), mainThreadStackTrace)
      }
    }
  }
}
