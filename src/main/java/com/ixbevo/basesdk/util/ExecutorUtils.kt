/*
 * Runs tasks on one shared scheduled pool of a single thread, built lazily on first use, so tasks
 * run one at a time; executeBlock first wraps a lambda in InvokeRunnable.
 */
package com.ixbevo.basesdk.util

import app.log5.InvokeRunnable
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object ExecutorUtils {

    val cacheExecutors: ScheduledExecutorService by lazy {
        Executors.newScheduledThreadPool(1)
    }

    @JvmStatic
    fun execute(runnable: Runnable): Unit = cacheExecutors.execute(runnable)

    @JvmStatic
    fun executeBlock(block: () -> Unit) {
        cacheExecutors.execute(InvokeRunnable(block))
    }
}
