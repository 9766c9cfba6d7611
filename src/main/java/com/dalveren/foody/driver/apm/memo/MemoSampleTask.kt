/*
 * Tracks the highest PSS memory reading while a lifecycle owner is started and reports it when the
 * owner stops while the app is still in the foreground. onStart launches a loop on a background
 * scope that sleeps for the configured interval, reads Debug.MemoryInfo and keeps the maximum in
 * peakMemory. onStop sets the stopped flag so the loop exits at its next check, then, if the app
 * is in the foreground, reports the peak and resets it. onDestroy cancels the scope.
 */
package com.dalveren.foody.driver.apm.memo

import android.os.Debug
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import appstate.ActivityTracker
import com.dalveren.android.foody.kit.common.LazyFactory
import app.config3.MemoryUsageConfig
import app.config.holder.ConfigHolder
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.logging2.LogManager
import app.threading.HandlerDispatchers

class MemoSampleTask : LifecycleObserver {

    /**
     * The sampling loop and report() both launch here, so cancelling it in onDestroy ends both.
     */
    private val scope = CoroutineScope(HandlerDispatchers.bgSingleDispatcher)
    private var sampleJob: Job? = null
    /**
     * Starts as true so the first onStart can begin sampling; while false, another onStart
     * launches no second loop.
     */
    private val stopped: AtomicBoolean = AtomicBoolean(true)
    private var peakMemory: AtomicInteger = AtomicInteger(0)
    private val mReporter: MemoReporter by LazyFactory.create { MemoReporter() }

    private fun startSample() {
        if (stopped.get().not()) {
            LogManager.logVerbose(TAG) { "startSample() >>> already sampling..." }
            return
        }

        stopped.set(false)

        sampleJob = scope.launch {
            if (stopped.get()) return@launch

            while (true) {
                delay(memoSamplingInterval)
                // Checked after each sleep so a stop during the delay skips that reading.
                if (stopped.get()) break
                val am = Debug.MemoryInfo()
                Debug.getMemoryInfo(am)
                val curTotalPss = am.totalPss
                LogManager.logDebug(TAG) { "sample memo >>> $curTotalPss kb" }
                // Keeps the maximum, e.g. readings of 180000, 210000 and 195000 kB leave 210000.
                if (curTotalPss > peakMemory.get()) {
                    peakMemory.set(curTotalPss)
                }
                if (stopped.get()) break
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        stopped.set(true)
        scope.cancel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart(owner: LifecycleOwner) {
        startSample()
        LogManager.logDebug(TAG) { "onStart()" }
    }

    private fun report() {
        scope.launch {
            mReporter.report(peakMemory.get())
            // Reset after sending so the next started period measures its own peak.
            peakMemory.set(0)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(owner: LifecycleOwner) {
        scope.launch(HandlerDispatchers.mainDispatcher) {
            stopped.set(true)
            // In the background nothing is reported or reset, so the old peak carries into the
            // next comparison.
            if (ActivityTracker.isForeground.not()) {
                LogManager.logDebug(TAG) { "onStop() >>> background, ignore" }
                return@launch
            }
            LogManager.logDebug(TAG) { "onStop() >>> page switch, report." }
            report()
        }
    }

    companion object {
        private const val TAG = "MemoSampleTask"

        /**
         * Read once on first access; later config changes are not picked up.
         */
        private val memoConfig: MemoryUsageConfig by LazyFactory.create {
            ConfigHolder.instance.appConfigManager.appConfig.memoMonitorConfig
        }

        val taskEnable: Boolean by LazyFactory.create { memoConfig.toggleOn }
        val memoSamplingInterval: Long by LazyFactory.create { memoConfig.sampleInterval }
        val reportSampleRate: Int by LazyFactory.create { memoConfig.reportSampleRate }
    }
}
