/*
 * A process-wide scope whose context holds only an exception handler that logs and reports.
 * ThreadPoolDispatcher adds the same handler to contexts combined with it.
 */
package app.dispatch2

import android.util.Log
import com.dalveren.luban.threads.NonFatalExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

/**
 * Global coroutine scope whose context carries an exception handler
 * that logs exceptions and reports them as non-fatal.
 */
object SafeGlobalScope : CoroutineScope {
    val instance get() = this

    /**
     * The context has no Job and no dispatcher, so coroutines launched here have no parent to
     * cancel them and run on Dispatchers.Default unless a dispatcher is given.
     */
    override val coroutineContext: CoroutineContext
        get() = EmptyCoroutineContext + exceptionHandler

    val exceptionHandler: CoroutineExceptionHandler = SafeExceptionHandler()

    private class SafeExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler  {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("SafeGlobalScope", "ex: ${exception.message}")

            NonFatalExceptionHandler.report(exception)
        }
    }
}
