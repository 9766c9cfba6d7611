/*
 * Coroutine scope that holds a ViewModel reference; closing it cancels the Job in the context
 * given at construction.
 */
package androidx.lifecycle

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 # 持有 [viewModel] 的协程作用域

 - 关闭时取消 [coroutineContext] 中的所有协程
 */
class CombinedScope internal constructor(viewModel: ViewModel, context: CoroutineContext) :
    Closeable, CoroutineScope {
    internal val viewModel = viewModel

    override val coroutineContext: CoroutineContext = context

    /**
     * When the context holds no Job, close does nothing.
     */
    override fun close() = coroutineContext.cancel()
}
