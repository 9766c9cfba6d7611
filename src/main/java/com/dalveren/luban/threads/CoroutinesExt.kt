/*
 * Starts a Runnable on a dispatcher in SafeGlobalScope, optionally after a delay, and returns the
 * Job so the caller can cancel it.
 */
package com.dalveren.luban.threads

import app.dispatch2.SafeGlobalScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun CoroutineDispatcher.launchWithDelay(delayMs: Long, runnable: Runnable): Job {
    return SafeGlobalScope.launch(this) {
        delay(delayMs)
        runnable.run()
    }
}

fun CoroutineDispatcher.launch(runnable: Runnable): Job {
    return launchWithDelay(0L, runnable)
}
