/*
 * Builds the app's coroutine dispatchers. One is bound to the main looper through an asynchronous
 * Handler. Six others wrap ThreadPools executors through AppDispatcher. HandlerDispatchers
 * re-exposes them under many names. Every alias returns the same top-level instance, so all
 * callers of one kind share one dispatcher and its pool. createHandler chooses how to obtain an
 * async Handler depending on the API level.
 */
package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import kotlin.coroutines.CoroutineContext

/**
 * Messages from an async Handler are not held back by synchronization barriers, so posted
 * coroutine work does not wait behind those barriers. The dispatcher is labeled "fast-main".
 */
val mainDispatcher: HandlerDispatcher = Looper.getMainLooper().createHandler(true)
        .asCoroutineDispatcher("fast-main")

val defaultDispatcher = AppDispatcher(ThreadPools.defaultExecutor)
val apiDispatcher = AppDispatcher(ThreadPools.apiExecutor)
val immediateDispatcher = AppDispatcher(ThreadPools.immediateExecutor)
val ioDispatcher = AppDispatcher(ThreadPools.ioExecutor)
val lowDispatcher = AppDispatcher(ThreadPools.lowExecutor)
val bgSingleDispatcher = AppDispatcher(ThreadPools.bgSingleExecutor)

/** A dispatcher that runs its blocks on one of the app's thread pools. */
class AppDispatcher(val executorService: ExecutorService) : ExecutorCoroutineDispatcher() {
    override val executor: Executor
        get() = executorService

    // Every block goes to execute, so nothing runs inline. Ordering follows the pool's queue and
    // thread count.
    override fun dispatch(context: CoroutineContext, block: Runnable) = executorService.execute(block)

    // This shuts down the wrapped executor itself, which every alias of this dispatcher shares.
    override fun close() = executorService.shutdown()
}

/** The dispatchers above under the names their callers use. */
object HandlerDispatchers {
    /**
     * JvmName renames this getter. Otherwise it would be getMainDispatcher, which clashes on the
     * JVM with the function below.
     */
    @get:JvmName("mainDispatcherValue") val mainDispatcher: HandlerDispatcher get() = app.threading.mainDispatcher
    @JvmStatic fun getMainDispatcher() = app.threading.mainDispatcher
    fun mainDispatcher() = app.threading.mainDispatcher
    fun main() = app.threading.mainDispatcher
    val main get() = app.threading.mainDispatcher
    /**
     * Both main and Main would compile to getMain(), so this getter is renamed to mainValue.
     */
    @get:JvmName("mainValue") val Main get() = app.threading.mainDispatcher
    val MAIN get() = app.threading.mainDispatcher
    val mainThreadDispatcher get() = app.threading.mainDispatcher

    /**
     * This JvmName avoids a JVM clash with getIoDispatcher() below; the other Value-suffixed
     * getters do the same for their own functions.
     */
    @get:JvmName("ioDispatcherValue") val ioDispatcher: AppDispatcher get() = app.threading.ioDispatcher
    @JvmStatic fun getIoDispatcher() = app.threading.ioDispatcher
    fun ioDispatcher() = app.threading.ioDispatcher
    fun io() = app.threading.ioDispatcher
    val io get() = app.threading.ioDispatcher
    val IO get() = app.threading.ioDispatcher
    fun postIODispatcher() = app.threading.ioDispatcher

    @get:JvmName("apiDispatcherValue") val apiDispatcher: AppDispatcher get() = app.threading.apiDispatcher
    @JvmStatic fun getApiDispatcher() = app.threading.apiDispatcher
    fun apiDispatcher() = app.threading.apiDispatcher
    fun api() = app.threading.apiDispatcher
    val API get() = app.threading.apiDispatcher
    val apiThreadDispatcher get() = app.threading.apiDispatcher
    fun postApiDispatcher() = app.threading.apiDispatcher

    @get:JvmName("defaultDispatcherValue") val defaultDispatcher: AppDispatcher get() = app.threading.defaultDispatcher
    @JvmStatic fun getDefaultDispatcher() = app.threading.defaultDispatcher
    fun defaultDispatcher() = app.threading.defaultDispatcher
    val default get() = app.threading.defaultDispatcher
    val worker get() = app.threading.defaultDispatcher
    fun background() = app.threading.defaultDispatcher
    fun coroutineDispatcher() = app.threading.defaultDispatcher

    @get:JvmName("bgSingleDispatcherValue") val bgSingleDispatcher: AppDispatcher get() = app.threading.bgSingleDispatcher
    @JvmStatic fun getBgSingleDispatcher() = app.threading.bgSingleDispatcher

    val lowDispatcher get() = app.threading.lowDispatcher
}

fun Looper.createHandler(async: Boolean): Handler {
    return if (async) {
        // Handler.createAsync is public from API 28 (P) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Handler.createAsync(this)
        } else {
            // Below P, the three-argument constructor (Looper, Callback, boolean) is looked up
            // reflectively. Passing true asks for asynchronous messages.
            try {
                Handler::class
                    .java
                    .getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                    .newInstance(this, null, true) as Handler
            } catch (ignored: NoSuchMethodException) {
                // If that constructor is missing, this falls back to an ordinary synchronous
                // Handler. Callers still get a working handler, without the async flag.
                Handler(this)
            }

        }
    } else {
        Handler(this)
    }
}
