/*
 * Collects tracking records for non-business network requests in a concurrent queue and sends them
 * in batches. Records arrive through enqueue, trackNonBizRequestByEvent, or
 * trackNonBizRequestByExecuting, which times a suspending call and parses a return code from its
 * JSON result. A loop started when the object is first accessed calls the reporter every 10
 * seconds. Under a mutex, the reporter either resends the last failed batch or drains the queue
 * into a new one.
 */
package com.dalveren.foody.driver.tracker.nonbizapitracker

import android.os.SystemClock
import valtalio.NetworkEventReporter
import com.dalveren.apm.base.gson.toJson
import app.threading.HandlerDispatchers
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.apm.base.gson.toPrintJson
import com.dalveren.foody.driver.tracker.nonbizapitracker.repository.NonBizRequestTrackerRepo
import java.util.concurrent.ConcurrentLinkedQueue
import app.logging2.logDebug
import app.logging2.logVerbose
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tracker.nonbiz.BatchNonBizReqTrackRequest
import tracker.nonbiz.NonBizReqTrackRequest
import tracker.nonbiz.NonBizRequestActionEvent
import tracker.nonbiz.RequestTrackEvent
import tracker.nonbiz.toNonBizReqTrack
import tracker.nonbiz.withRetryCount

object NonBizRequestTracker {

    private const val TAG = "NonBizRequestTracker"

    private val queue: ConcurrentLinkedQueue<NonBizReqTrackRequest> by LazyFactory.create {
        ConcurrentLinkedQueue()
    }

    private val resultParser by LazyFactory.create {
        JsonReturnCodeParser(listOf("code", "A-Rsp-Code", "errcode", "error"))
    }

    private val reporter: NonBizReqReporter = NonBizReqReporter()

    init {
        initIntervalTask()
    }

    private fun initIntervalTask() {
        GlobalScope.launch(HandlerDispatchers.bgSingleDispatcher) {
            // The loop has no exit, so reporting continues for the life of the process.
            while (true) {
                reporter.report()
                delay(10_000L)
            }
        }
    }

    private fun checkingQueue(): List<NonBizReqTrackRequest> {
        if (queue.isEmpty()) {
            logDebug(TAG) { "checkingQueue() >>> empty queue, skip." }
            return emptyList()
        }
        return buildList {
            // If poll returns null because the queue emptied between the check and the poll,
            // continue goes back to the loop condition, which then ends the loop.
            while (queue.isNotEmpty()) {
                add(queue.poll() ?: continue)
            }
        }
    }

    private fun parseReturnCode(ret: Any?): Int? {
        // A null result yields a null code, but the request is still tracked.
        ret ?: return null
        logDebug(TAG) { "parseReturnCode() >>> ${ret.toPrintJson()}" }
        return resultParser.parseReturnCode(ret.toJson())
    }

    private fun trackResult(url: String, timeCost: Long, ret: Any?) {
        if (url.isEmpty()) return
        trackNonBizRequestByEvent(RequestTrackEvent(url, parseReturnCode(ret), timeCost))
    }

    fun enqueue(trackEvent: NonBizRequestActionEvent) {
        queue.offer(
            NonBizReqTrackRequest(
                NetworkEventReporter.instance.buildEventParams(null),
                trackEvent
            )
        )
    }

    fun trackNonBizRequestByEvent(trackEvent: RequestTrackEvent) {
        logVerbose(TAG) {
            "trackNonBizRequest() >>> url=${trackEvent.biz} code=${trackEvent.returnCode}"
        }
        val trackRequest = trackEvent.toNonBizReqTrack()
        // Events that toNonBizReqTrack cannot map to a known biz are dropped, not queued.
        if (trackRequest == null) {
            logVerbose(TAG) { "unknown biz for url ${trackEvent.biz}" }
            return
        }
        queue.offer(trackRequest)
    }

    suspend fun <R> trackNonBizRequestByExecuting(url: String, proxy: suspend () -> R): R {
        val start = SystemClock.uptimeMillis()
        // If proxy throws, the exception propagates and nothing is tracked.
        val result = proxy()
        trackResult(url, SystemClock.uptimeMillis() - start, result)
        return result
    }

    class NonBizReqReporter {

        private var batch: BatchNonBizReqTrackRequest? = null

        private val lock = Mutex()

        // Retries the last failed batch while it has retries left, otherwise drains the queue into a new batch.
        fun report() {
            // Each call launches its own coroutine and returns at once. The mutex keeps
            // overlapping runs from touching batch concurrently.
            GlobalScope.launch(HandlerDispatchers.ioDispatcher) { lock.withLock {
                // Only a batch whose count is at least 0 is resent, and the count drops by one
                // each time. Starting from 3, it is resent as 3→2, 2→1, 1→0 and 0→-1. At -1 it is
                // discarded and a new batch is built.
                val current = batch?.takeIf { it.retryCount >= 0 }?.apply { retryCount -= 1 }
                    ?: run {
                        batch = null
                        BatchNonBizReqTrackRequest(checkingQueue()).withRetryCount(3)
                    }
                // withLock releases the mutex even on this early return.
                if (current.events.isEmpty()) return@launch
                if (NonBizRequestTrackerRepo.report(current)) {
                    batch = null
                } else {
                    batch = current
                }
            } }
        }
    }
}
