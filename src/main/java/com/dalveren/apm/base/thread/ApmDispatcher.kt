/*
 * Holds the shared coroutine dispatchers: one on the main looper, plus IO, CPU and single
 * dispatchers backed by ThreadPoolType pools. The object is built on first access, and its init
 * block runs before the dispatcher fields because it is declared first. As a result, the pool
 * exception listener that sends failures to ApmLog.e is registered before these dispatchers are
 * created.
 */
package com.dalveren.apm.base.thread

import android.os.Looper
import com.dalveren.apm.base.log.ApmLog
import com.dalveren.threadpool.ThreadPoolType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import threadpool.ThreadPoolMonitorConfig
import app.dispatch2.ThreadPoolDispatcher
import app.dispatch2.createHandler

/**
 * 各类线程池
 */
object ApmDispatcher {

    private const val TAG = "ApmDispatcher"

    init {
        ThreadPoolMonitorConfig.getInstance().setExceptionListener(object : ThreadPoolMonitorConfig.ExceptionListener {
            override fun onException(thread: Thread?, e: Throwable) {
                ApmLog.e(TAG, e, *emptyArray<String>())
            }
        })
    }

    /**
     * 主线程，基于异步 Handler
     */
    @JvmField
    val MAIN = Looper.getMainLooper().createHandler(true).asCoroutineDispatcher("fast-main")

    @JvmField
    val IO: CoroutineDispatcher = ThreadPoolDispatcher(ThreadPoolType.IO)

    @JvmField
    val CPU: CoroutineDispatcher = ThreadPoolDispatcher(ThreadPoolType.CPU)

    @JvmField
    val SINGLE: CoroutineDispatcher = ThreadPoolDispatcher(ThreadPoolType.Single)
}
