/*
 * Holds one restartable coroutine scope for login work, built from a SupervisorJob and the handler
 * default dispatcher. The context starts out cancelled, so restart() must run before work launched
 * here can proceed. close() cancels the context, and a later restart() builds a fresh one.
 * scopeContext is volatile so a replaced context is seen across threads.
 */
package com.dalveren.foody.driver.login.business

import com.dalveren.apm.base.extension.formatStack
import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import app.logging2.LogManager
import app.threading.HandlerDispatchers

/**
 * getter在CoroutineContext非active时并不会抛异常, 只是打印Nonactive状态
 */
internal object LoginScope : CoroutineScope, Closeable {
    val instance get() = this

    @JvmField
    @Volatile
    var scopeContext: CoroutineContext

    init {
        // Cancelled at once, so isActive stays false until restart() creates a live context.
        scopeContext = createContext().apply { this.cancel() }
    }

    /**
     * CoroutineContext非active时重新创建CoroutineContext
     */
    fun restart() {

        // An active context is kept, so children already running in it are not orphaned.
        if (scopeContext.isActive) {
            LogManager.logWarning("LoginScope") { "init() >>> CoroutineContext is active, do nothing" }
            return
        }

        scopeContext = createContext()

        LogManager.logWarning("LoginScope") { "init() >>> CoroutineContext build" }
    }

    override fun close() {
        scopeContext.cancel()
        LogManager.logWarning("LoginScope") { "close() >>> CoroutineContext cancelled" }
    }

    override val coroutineContext: CoroutineContext
        get() {
            // Read the volatile field once so the check and the return use the same context even
            // if restart() swaps it meanwhile.
            val context = scopeContext

            if (!context.isActive) {
                LogManager.logVerbose("LoginScope") { "try to get NonActive CoroutineContext, stack:\n${Thread.currentThread().formatStack()}" }
            }

            return context
        }

    /**
     * With a SupervisorJob, one failing child does not cancel its siblings or the scope.
     */
    fun createContext(): CoroutineContext =
        SupervisorJob() + HandlerDispatchers.getDefaultDispatcher()


}
