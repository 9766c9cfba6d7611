package threadpool

import com.dalveren.threadpool.ThreadPoolType
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/** Builds one task for the shared pools: `TaskBuilder<T>().poolType(type).task { ... }.execute()`. */
class TaskBuilder<T> {

    private var type: ThreadPoolType = ThreadPoolType.IO
    private var block: (() -> T)? = null

    fun poolType(type: ThreadPoolType): TaskBuilder<T> {
        this.type = type
        return this
    }

    fun task(block: () -> T): TaskBuilder<T> {
        this.block = block
        return this
    }

    fun execute(): Future<T?> {
        val work = block
        return pool(type).submit<T?> {
            try {
                work?.invoke()
            } catch (e: Throwable) {
                ThreadPoolMonitorConfig.getInstance().listener?.onException(Thread.currentThread(), e)
                null
            }
        }
    }

    private class NamedFactory(private val name: String) : ThreadFactory {
        private val count = AtomicInteger()

        override fun newThread(r: Runnable): Thread =
            Thread(r, "$name-${count.incrementAndGet()}").apply { isDaemon = true }
    }

    companion object {
        private val io: ExecutorService by lazy { Executors.newCachedThreadPool(NamedFactory("pool-io")) }
        private val cpu: ExecutorService by lazy {
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors().coerceAtLeast(2), NamedFactory("pool-cpu"))
        }
        private val single: ExecutorService by lazy { Executors.newSingleThreadExecutor(NamedFactory("pool-single")) }

        private fun pool(type: ThreadPoolType): ExecutorService = when (type) {
            ThreadPoolType.IO -> io
            ThreadPoolType.CPU -> cpu
            ThreadPoolType.Single -> single
        }
    }
}
