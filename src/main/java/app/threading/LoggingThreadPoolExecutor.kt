/*
 * Extends ThreadPoolExecutor so that failures kept inside submitted futures become visible. After
 * each task, it reads the future's outcome. In debug mode, it rethrows the cause wrapped in a
 * RuntimeException on the worker thread.
 */
package app.threading

import appstate.AppContextHolder
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Thread pool executor which rethrows the exception of a completed task in debug mode.
 */
internal class LoggingThreadPoolExecutor(
        corePoolSize: Int, maximumPoolSize: Int,
        keepAliveTime: Long, unit: TimeUnit,
        workQueue: BlockingQueue<Runnable?>?, threadFactory: ThreadFactory?
) : ThreadPoolExecutor(
        corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory) {
    public override fun afterExecute(r: Runnable, t: Throwable?) {
        super.afterExecute(r, t)
        var error: Throwable? = null
        // t is non-null only when the runnable itself threw, and the pool already propagates that.
        // A submitted Future stores its exception instead, so only that case needs unwrapping
        // here.
        if (t == null && r is Future<*>) {
            val future = r as Future<*>
            // Checking isDone keeps get from blocking. Cancelled futures are skipped, since get
            // would throw CancellationException.
            if (future.isDone && !future.isCancelled) {
                try {
                    future.get()
                } catch (e: InterruptedException) {
                    // Ignore
                } catch (e: ExecutionException) {
                    error = e.cause
                } catch (ignore: Throwable) {
                }
            }
        }
        if (error != null && AppContextHolder.isDebugMode) {
            throw RuntimeException(error)
        }
    }
}
