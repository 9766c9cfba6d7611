package app.threading

import com.dalveren.foody.common.threads.AThreadFactory
import com.dalveren.foody.common.threads.AThreadPriority
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.TimeUnit

/**
 * Store all the thread pools of the app.
 */
internal object ThreadPools {
    /**
     * Gets the number of available cores
     * (not always the same as the maximum number of cores)
     */
    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()

    /**
     * We want at least 4 threads and at most 9 threads in the core pool,
     * preferring to have 1 more than the CPU count
     */
    private val corePoolSize = 4.coerceAtLeast((CPU_COUNT + 1).coerceAtMost(9))

    /**
     * Never below the core size. For example, 8 CPUs give core min(8 + 1, 9) = 9 and max 8 * 2 + 1
     * = 17; 2 CPUs give core 4 and max 5.
     */
    private val maxPoolSize = corePoolSize.coerceAtLeast(CPU_COUNT * 2 + 1)

    /**
     * Threads will be killed after 10s be idle, core threads included.
     */
    val defaultExecutor: ExecutorService =
            LoggingThreadPoolExecutor(corePoolSize, maxPoolSize, 10, TimeUnit.SECONDS,
                    LinkedBlockingQueue<Runnable?>(), AThreadFactory("thread-default")).apply {
                // Core threads time out too, so a pool left idle for 10 s holds no threads.
                allowCoreThreadTimeOut(true)
            }

    /**
     * No matter how many task you put, they will be processed by 3 threads.
     */
    val apiExecutor: ExecutorService =
            LoggingThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS,
                    LinkedBlockingQueue<Runnable?>(), AThreadFactory("thread-api"))

    /**
     * No core thread, only create a thread for pool when necessary (at most 150)
     */
    val immediateExecutor: ExecutorService =
            LoggingThreadPoolExecutor(0, 150, 0, TimeUnit.SECONDS,
                    SynchronousQueue(), AThreadFactory("thread-immediate", AThreadPriority.HIGH))

    /**
     * Threads will be killed after 10s be idle, core threads included.
     */
    val ioExecutor: ExecutorService =
            LoggingThreadPoolExecutor(corePoolSize, maxPoolSize, 10, TimeUnit.SECONDS,
                    LinkedBlockingQueue<Runnable?>(), AThreadFactory("thread-io")).apply {
                // Same sizing as defaultExecutor but a separate pool, so blocking I/O work does
                // not occupy default threads.
                allowCoreThreadTimeOut(true)
            }

    /**
     * Thread used to process low priority tasks.
     */
    val lowExecutor: ExecutorService =
            Executors.newSingleThreadExecutor(AThreadFactory("thread-low", AThreadPriority.LOW))

    /**
     * Single thread used for background tasks
     */
    val bgSingleExecutor: ExecutorService =
            Executors.newSingleThreadExecutor(AThreadFactory("thread-bg-single"))

}
