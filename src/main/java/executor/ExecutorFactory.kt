package executor

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * The coroutine dispatchers the init framework runs on until InitManager is given its own
 * executors.
 */
object ExecutorFactory {

    /** One background thread for the execution monitor's bookkeeping, so it needs no locks. */
    private val monitorDispatcher by lazy {
        Executors.newSingleThreadExecutor { r -> Thread(r, "InitManager-monitor").apply { isDaemon = true } }
            .asCoroutineDispatcher()
    }

    fun dispatcher(): CoroutineDispatcher = monitorDispatcher

    /** Idle tasks register on the main looper's queue, so they start on the main thread. */
    fun idleExecutor(): CoroutineDispatcher = Dispatchers.Main

    fun defaultMainExecutor(): CoroutineDispatcher = Dispatchers.Main

    fun defaultInitExecutor(): CoroutineDispatcher = Dispatchers.IO
}
