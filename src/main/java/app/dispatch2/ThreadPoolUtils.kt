/*
 * Submits runnables to a typed thread pool through TaskBuilder. Each runnable is wrapped so its
 * exceptions are reported rather than thrown on the pool thread.
 */
package app.dispatch2

import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.threads.NonFatalExceptionHandler
import com.dalveren.threadpool.ThreadPoolType
import java.util.concurrent.RejectedExecutionException
import threadpool.TaskBuilder

object ThreadPoolUtils {
    val instance get() = this

    private fun runSafely(task: Runnable) {
        try {
            task.run()
        } catch (e: Throwable) {
          NonFatalExceptionHandler.report(e)
        }
    }

    fun execute(task: Runnable, type: ThreadPoolType) {
        try {
            TaskBuilder<Unit>()
                .poolType(type)
                .task {
                    runSafely(task)
                }
                .execute()
        } catch (e: RejectedExecutionException) {
            LLog.error("ThreadPoolUtils", e, "dispatch failed")
        } catch (e: Throwable) {
          NonFatalExceptionHandler.report(e)
        }

    }

    fun executeIo(task: Runnable) {
        execute(task, ThreadPoolType.IO)
    }

    fun executeSingle(task: Runnable) {
        execute(task, ThreadPoolType.Single)
    }
}
