/*
 * A coroutine dispatcher that hands each block to ThreadPoolUtils for the configured pool type.
 */
package app.dispatch2

import com.dalveren.threadpool.ThreadPoolType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

internal class ThreadPoolDispatcher(val type: ThreadPoolType) : CoroutineDispatcher() {

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        ThreadPoolUtils.execute(block, type)
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        // Applies only to dispatcher + context. The shared handler is added last, so it replaces
        // any handler the caller passed.
        return super.plus(context + SafeGlobalScope.exceptionHandler)
    }

    companion object
}
