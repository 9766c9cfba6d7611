package scheduler

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs upload jobs on at most [maxConnection] threads at once; the rest wait in order.
 */
class UploadScheduler(maxConnection: Int) {
    private val threadCount = AtomicInteger()
    private val executor: ExecutorService = ThreadPoolExecutor(
        maxConnection.coerceAtLeast(1),
        maxConnection.coerceAtLeast(1),
        30L,
        TimeUnit.SECONDS,
        LinkedBlockingQueue()
    ) { runnable -> Thread(runnable, "upload-${threadCount.incrementAndGet()}") }
        .apply { allowCoreThreadTimeOut(true) }

    fun schedule(job: Runnable) {
        executor.execute(job)
    }
}
