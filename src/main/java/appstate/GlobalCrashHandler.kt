/*
 * Installs itself as the process-wide default uncaught-exception handler, keeping the previous
 * default first. A crash goes to the interceptors in the order they were added, and the first one
 * that returns true ends handling. Otherwise every added handler runs, and then the earlier
 * default runs.
 */
package appstate

import java.util.concurrent.ConcurrentLinkedQueue

object GlobalCrashHandler : Thread.UncaughtExceptionHandler {

    private val interceptors = ConcurrentLinkedQueue<CrashInterceptor>()
    private val handlers = ConcurrentLinkedQueue<Thread.UncaughtExceptionHandler>()
    /**
     * This is read before the init block replaces the default, so it holds the prior handler and
     * not this object.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    fun addHandler(handler: Thread.UncaughtExceptionHandler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler)
        }
    }

    fun addInterceptor(interceptor: CrashInterceptor) {
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor)
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        for (interceptor in interceptors) {
            if (interceptor.intercept(t, e)) {
                return
            }
        }

        for (handler in handlers) {
            handler.uncaughtException(t, e)
        }

        defaultHandler?.uncaughtException(t, e)
    }

    interface CrashInterceptor {
        fun intercept(t: Thread, e: Throwable): Boolean
    }
}
