/*
 * One-shot gate for coroutines: check suspends callers until resume is called, after which each
 * pending and later check returns true.
 */
package com.dalveren.apm.base.thread

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 可挂起等待的条件，resume 后唤醒所有等待者
 */
class WaitCondition {

    @Volatile
    var hasResume = false

    private val callbackList = ArrayList<Continuation<Boolean>>()

    /**
     * 检测
     */
    suspend fun check(): Boolean {
        // cancellable, so a caller's timeout (withTimeout) ends the wait
        return suspendCancellableCoroutine { continuation ->
            if (!hasResume) {
                synchronized(callbackList) {
                    // A second check under the lock is needed because, if resume ran after the
                    // first check, this continuation would be added to an already drained list and
                    // never woken.
                    if (!hasResume) {
                        callbackList.add(continuation)
                        return@suspendCancellableCoroutine
                    }
                }
            }
            continuation.resume(true)
        }
    }

    fun resume() {

        val continuationList = synchronized(callbackList) {
            // 注意，这里需要同步
            hasResume = true
            val copy = callbackList.toList()
            callbackList.clear()
            copy
        }

        // The continuations are resumed outside the lock. A second resume finds the list empty and
        // wakes nobody.
        for (continuation in continuationList) {
            continuation.resume(true)
        }
    }
}
