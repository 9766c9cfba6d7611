/*
 * Supplies Fresco's image pipeline with executors backed by the app's coroutine dispatchers.
 * Decoding and general background work share the default dispatcher, storage and thumbnail work
 * share the io dispatcher, and lightweight tasks use the low dispatcher.
 */
package app.image

import app.threading.HandlerDispatchers
import com.facebook.imagepipeline.core.ExecutorSupplier
import java.util.concurrent.Executors
import kotlinx.coroutines.asExecutor
import java.util.concurrent.ScheduledExecutorService

@Suppress("PrivatePropertyName")
class LuBanExecutorSupplier : ExecutorSupplier {
    override fun forBackgroundTasks() = HandlerDispatchers.defaultDispatcher.asExecutor()

    override fun forDecode() = HandlerDispatchers.defaultDispatcher.asExecutor()

    override fun forLightweightBackgroundTasks() = HandlerDispatchers.lowDispatcher.asExecutor()

    override fun forLocalStorageRead() = HandlerDispatchers.ioDispatcher.asExecutor()

    override fun forLocalStorageWrite() = HandlerDispatchers.ioDispatcher.asExecutor()

    override fun forThumbnailProducer() = HandlerDispatchers.ioDispatcher.asExecutor()

    /** Delayed background work (Fresco's retries and prefetch timers) on one thread of its own. */
    private val scheduled: ScheduledExecutorService by lazy { Executors.newSingleThreadScheduledExecutor() }

    /**
     * The lazy delegate creates the executor on first request and returns that same instance on
     * every later call.
     */
    override fun scheduledExecutorServiceForBackgroundTasks() = scheduled
}
